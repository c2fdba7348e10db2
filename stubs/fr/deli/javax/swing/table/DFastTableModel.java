/* Stand-in for the fr.deli framework's fast table model: a table model. */
package fr.deli.javax.swing.table;

import javax.swing.table.TableModel;

public interface DFastTableModel extends TableModel
{
}
