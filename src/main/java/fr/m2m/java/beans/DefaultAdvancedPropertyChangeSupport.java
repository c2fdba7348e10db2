/*
 * Keeps a Vector of AdvancedPropertyChangeListener objects for each property name and sends
 * request and terminated notifications to them. Each event is built with the source given to the
 * constructor. A name with no registered list is ignored by both fire methods.
 */
package fr.m2m.java.beans;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Vector;

public class DefaultAdvancedPropertyChangeSupport implements AdvancedPropertyChangeSupport {
	/**
	 * Maps a property name to a Vector of listeners; the same listener added twice is called
	 * twice.
	 */
	protected transient HashMap advancedPropertyChangeListeners = new HashMap();
	Object source = null;
	public DefaultAdvancedPropertyChangeSupport(Object source){
		this.source = source;
	}
	public void addAdvancedPropertyChangeListener(String propertyName,AdvancedPropertyChangeListener l) {
		Object o = advancedPropertyChangeListeners.get(propertyName);
		Vector vect =null;
		if (o!=null) {
			vect =(Vector)o;
		} else {
			vect = new Vector();
			advancedPropertyChangeListeners.put(propertyName,vect);
		}
		vect.add(l);
	}

	public void removeAdvancedPropertyChangeListener(String propertyName,AdvancedPropertyChangeListener l) {
		Object o = advancedPropertyChangeListeners.get(propertyName);
		Vector vect =null;
		if (o!=null) {
			vect =(Vector)o;
			// Vector.remove drops only the first occurrence, and an emptied Vector stays in the
			// map.
			vect.remove(l);
		}
	}
	
	public void fireChangeRequest(String propertyName,Object oldValue, Object newValue){
		Object o = advancedPropertyChangeListeners.get(propertyName);
		if (o!=null){
			Vector v =(Vector)o;
			// A new event object is built for each listener rather than shared.
			for (int i=0;i<v.size();i++) {
				((AdvancedPropertyChangeListener)v.get(i)).propertyChangeRequest(new PropertyChangeEvent(source,propertyName,oldValue,newValue));
			}
		}
	}

	public void fireChangeTerminated(String propertyName,Object oldValue, Object newValue){
		Object o = advancedPropertyChangeListeners.get(propertyName);
		if (o!=null){
			Vector v =(Vector)o;
			for (int i=0;i<v.size();i++) {
				((AdvancedPropertyChangeListener)v.get(i)).propertyChangeTerminated(new PropertyChangeEvent(source,propertyName,oldValue,newValue));
			}
		}
	}
}
