/* Stand-in for the fr.deli framework's cloneable table model (the framework is not served). */
package fr.deli.javax.swing.table;

import javax.swing.table.AbstractTableModel;

public abstract class DCloneableAbstractTableModel extends AbstractTableModel implements Cloneable
{
}
