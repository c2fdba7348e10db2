/*
 * Contract for setting a table's selected cells from an int[][] array.
 */
package fr.m2m.ibswing;

public interface TableMultiCellSelectionModel {
	public void setCellSelected(int[][] cells);
};
