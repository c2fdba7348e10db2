/* Stand-in for the fr.deli framework's property change support: a bean that takes property change
 * listeners. */
package fr.deli.java.beans;

import java.beans.PropertyChangeListener;

public interface DPropertyChangeSupport
{
	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
