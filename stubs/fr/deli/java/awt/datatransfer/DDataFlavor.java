/* Stand-in for the fr.deli framework's data flavors: the null flavor. */
package fr.deli.java.awt.datatransfer;

import java.awt.datatransfer.DataFlavor;

public class DDataFlavor extends DataFlavor
{
	public static final DataFlavor NULL_FLAVOR = new DataFlavor(Object.class, "null");
}
