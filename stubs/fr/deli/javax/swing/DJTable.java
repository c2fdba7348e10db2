/* Stand-in for the fr.deli framework's table (the framework is not served): Swing's JTable. */
package fr.deli.javax.swing;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DJTable extends JTable
{
	public DJTable()
	{
		super();
	}

	public DJTable(boolean reorderingAllowed)
	{
		super();
		getTableHeader().setReorderingAllowed(reorderingAllowed);
	}

	public DJTable(TableModel dm)
	{
		super(dm);
	}

	public DJTable(TableModel dm, TableColumnModel cm)
	{
		super(dm, cm);
	}

	public DJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
	{
		super(dm, cm, sm);
	}

	public DJTable(int numRows, int numColumns)
	{
		super(numRows, numColumns);
	}

	public DJTable(Vector rowData, Vector columnNames)
	{
		super(rowData, columnNames);
	}

	public DJTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
	}
}
