/*
 * Marker type that adds no methods to DFastTableModel and so types data table models.
 */
package fr.callarex.diskimageextend;

import fr.deli.javax.swing.table.DFastTableModel;

public interface TableModelDataInterface extends DFastTableModel{
}
