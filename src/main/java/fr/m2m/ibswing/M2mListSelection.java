/*
 * Extends DefaultListSelectionModel with a separate list of selected cells stored as {row, column}
 * pairs. changeSelection edits that list, isCellSelected searches it, and clearSelection resets it
 * to null, meaning no cell is selected.
 */
package fr.m2m.ibswing;

import javax.swing.DefaultListSelectionModel;

public class M2mListSelection  extends DefaultListSelectionModel {
	/**
	 * No pair appears twice, since a cell is only added when isCellSelected reports it absent.
	 */
	int[][] tabCellSelected;
	public void addSelectionInterval(int index0, int index1) {
		super.addSelectionInterval(index0, index1);
	}
	
	public void clearSelection() {
		super.clearSelection();
		tabCellSelected =null;
	}
	
	public void setSelectionInterval(int index0, int index1) {
		super.setSelectionInterval(index0, index1);
	}
	
	public void removeSelectionInterval(int index0, int index1) {
		super.removeSelectionInterval(index0, index1);
	}
	
	public void changeSelection(int rowIndex,
			int columnIndex,
			boolean toggle,
			boolean extend){
		// Toggle or extend flips one cell: {(1,2),(3,4)} with cell (1,2) gives {(3,4)}. Otherwise
		// the list becomes just that cell.
		if (extend || toggle) {
			if (this.isCellSelected(rowIndex,columnIndex)) {
				// One slot smaller fits because the cell occurs exactly once; removing the last
				// cell leaves an empty array, not null.
				int[][] tmp = new int[tabCellSelected.length-1][];
				int id = 0;
				for (int i =0;i<tabCellSelected.length;i++) {
					if (tabCellSelected[i][0]!=rowIndex || tabCellSelected[i][1]!=columnIndex) {
						tmp[id++] = tabCellSelected[i];
					}
				}

				tabCellSelected = tmp;
			} else {
				if (tabCellSelected ==null) {
					tabCellSelected = new int[1][2];
					tabCellSelected[0][0] = rowIndex;
					tabCellSelected[0][1] = columnIndex;
				} else {
					int[][] tmp = new int[tabCellSelected.length+1][];
					for (int i =0;i<tabCellSelected.length;i++) {
						tmp[i] = tabCellSelected[i];
					}
					tmp[tabCellSelected.length] = new int[2];
					tmp[tabCellSelected.length][0] = rowIndex;
					tmp[tabCellSelected.length][1] = columnIndex;
					tabCellSelected = tmp;
				}
			}

		} else {
			tabCellSelected = new int[1][2];
			tabCellSelected[0][0] = rowIndex;
			tabCellSelected[0][1] = columnIndex;
		}

	}
	public boolean isCellSelected(int row,int column){
		boolean sel =false;
		if (tabCellSelected!=null) {
			for (int i =0;i<tabCellSelected.length;i++) {
				if (tabCellSelected[i][0]==row && tabCellSelected[i][1]==column) {
					sel =true;
					break;
				}
			}
		}
		return sel;
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public int[][] getCellSelected() {
		return tabCellSelected;
	}
	
}
