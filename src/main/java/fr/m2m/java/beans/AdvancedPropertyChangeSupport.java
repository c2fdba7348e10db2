/*
 * Registers and unregisters AdvancedPropertyChangeListener instances by property name.
 */
package fr.m2m.java.beans;

public interface AdvancedPropertyChangeSupport {
	
	public void addAdvancedPropertyChangeListener(String propertyName,AdvancedPropertyChangeListener l);
	public void removeAdvancedPropertyChangeListener(String propertyName,AdvancedPropertyChangeListener l);
	
}
