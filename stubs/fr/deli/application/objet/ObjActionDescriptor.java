/* Stand-in for the fr.deli framework's object with general actions. */
package fr.deli.application.objet;

import fr.deli.javax.swing.DAbstractAction;

public interface ObjActionDescriptor
{
	DAbstractAction[] getActionsGenerales();
}
