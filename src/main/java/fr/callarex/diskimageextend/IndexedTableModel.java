/*
 * Abstract table model that keeps a current row and column position, which can be set one at a
 * time or together, on top of a cloneable fast table model.
 */
package fr.callarex.diskimageextend;

import fr.deli.application.errtrace.AppliException;
import fr.deli.javax.swing.table.DCloneableAbstractTableModel;
import fr.deli.javax.swing.table.DFastTableModel;

public abstract class IndexedTableModel extends DCloneableAbstractTableModel implements DFastTableModel {
	   public abstract void setRow(int row) throws AppliException;
	   public abstract void setCol(int col) throws AppliException;
	   public abstract int getRow();
	   public abstract int getCol();
	   /**
	    * Sets both coordinates in one call and, like the single setters, may throw AppliException.
	    */
	   public abstract void setRowCol(int row,int col) throws AppliException;
}
