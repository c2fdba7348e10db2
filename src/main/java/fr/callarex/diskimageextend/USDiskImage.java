/*
 * Contract for a disk image laid out as a grid of rows and columns. Each axis has a count, a name,
 * a start and a step, acquisition has start and end calls, and regions are read back as table
 * models.
 */
package fr.callarex.diskimageextend;

import java.beans.PropertyVetoException;
import java.io.IOException;

public interface USDiskImage{
	
	/**
	 * Gate type codes are distinct powers of two, so they can be combined as bit flags, e.g.
	 * DISTANCE|AMPLITUDE gives 3.
	 */
	public static final int PORTE_TYPE_DISTANCE=1;
	public static final int PORTE_TYPE_AMPLITUDE=2;
	public static final int PORTE_TYPE_ASCAN=4;
	public static final int PORTE_TYPE_ASCAN_ELEM=8;

	public void debutAcqui() throws IOException;
	public void finAcqui() throws IOException;
	public int getNbRow();
	public int getNbCol();
	/**
	 * These setters declare PropertyVetoException, so a change can be refused.
	 */
	public void setNbCol(int nbCol) throws PropertyVetoException;
	public void setNbRow(int nbRow) throws PropertyVetoException;
	public void setColDim(String name) throws PropertyVetoException;
	public void setRowDim(String name) throws PropertyVetoException;
	public String getColDim();
	public String getRowDim();

	public double getRowStep();
	public double getColStep();		
	public double getRowDeb();
	public double getColDeb();
	
	public void setColDeb(double ColDeb) throws PropertyVetoException;
	public void setColStep(double ColStep) throws PropertyVetoException;
	public void setRowDeb(double RowDeb) throws PropertyVetoException;
	public void setRowStep(double RowStep) throws PropertyVetoException;
	
	/**
	 * A region is given by its start row and column plus row and column counts, followed by gate,
	 * filter and mode; the row and row-col variants also take a read mode.
	 */
	public TableModelDataInterface getDatas(int row,int col,int nbRow,int nbCol,int porte, int filter, int uSModeDefini);
	public IndexedTableModel getDatasRow(int row,int col,int nbRow,int nbCol,int porte, int filter, int uSModeDefini, int uSModeLue);
	public IndexedTableModel getDatasCol(int row,int col,int nbRow,int nbCol,int porte, int filter, int uSModeDefini);
	public Object  getDatasRowCol(int row,int col,int nbRow,int nbCol,int porte, int filter, int uSModeDefini, int uSModeLue);		
}
