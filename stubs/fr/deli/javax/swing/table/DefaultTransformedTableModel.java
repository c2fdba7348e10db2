/* Stand-in for the fr.deli framework's transformed table model: shows a source model through a
 * coordinate transformer (OffsetCoordTransformer(true) swaps rows and columns). Column names and
 * editability are asked of the source in the shown coordinates. */
package fr.deli.javax.swing.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DefaultTransformedTableModel extends AbstractTableModel implements TableModelListener
{
	private TableModel source;
	private OffsetCoordTransformer transformer = new OffsetCoordTransformer(false);

	public static class OffsetCoordTransformer
	{
		private final boolean transpose;

		public OffsetCoordTransformer(boolean transpose)
		{
			this.transpose = transpose;
		}
	}

	public void setSourceTableModel(TableModel model)
	{
		if (source != null)
		{
			source.removeTableModelListener(this);
		}
		source = model;
		source.addTableModelListener(this);
		fireTableStructureChanged();
	}

	public void setTransformer(OffsetCoordTransformer coordTransformer)
	{
		transformer = coordTransformer;
		fireTableStructureChanged();
	}

	public void tableChanged(TableModelEvent e)
	{
		fireTableDataChanged();
	}

	public int getRowCount()
	{
		return transformer.transpose ? source.getColumnCount() : source.getRowCount();
	}

	public int getColumnCount()
	{
		return transformer.transpose ? source.getRowCount() : source.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return source.getColumnName(column);
	}

	public Object getValueAt(int row, int column)
	{
		return transformer.transpose ? source.getValueAt(column, row) : source.getValueAt(row, column);
	}

	public void setValueAt(Object value, int row, int column)
	{
		if (transformer.transpose)
		{
			source.setValueAt(value, column, row);
		}
		else
		{
			source.setValueAt(value, row, column);
		}
	}

	public boolean isCellEditable(int row, int column)
	{
		return source.isCellEditable(row, column);
	}
}
