/* Stand-in for the fr.deli framework's data bus flavors: how a data item may be read. */
package fr.deli.infobus;

import java.awt.datatransfer.DataFlavor;

public class InfobusFlavors
{
	public static final DataFlavor IMMEDIATE_AccessFlavor = new DataFlavor(Object.class, "immediate");
	public static final DataFlavor DIMMEDIATE_AccessFlavor = new DataFlavor(Object.class, "dimmediate");
	public static final DataFlavor NUMBER_IMMEDIATE_AccessFlavor = new DataFlavor(Number.class, "number immediate");
}
