/* Stand-in for the fr.deli framework's action: Swing's AbstractAction. */
package fr.deli.javax.swing;

import javax.swing.AbstractAction;

public abstract class DAbstractAction extends AbstractAction
{
}
