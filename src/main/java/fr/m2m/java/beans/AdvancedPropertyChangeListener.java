/*
 * Callbacks for a property change request and its termination, each given a PropertyChangeEvent.
 */
package fr.m2m.java.beans;

import java.beans.PropertyChangeEvent;

public interface AdvancedPropertyChangeListener {
	public void propertyChangeRequest(PropertyChangeEvent evt);
	public void propertyChangeTerminated(PropertyChangeEvent evt);
}
