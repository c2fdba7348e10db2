/*
 * Mutable wrapper for one boolean, so a value can be shared and changed through a reference. clone
 * copies the current value into a new wrapper.
 */
package fr.m2m.lib.java.lang;

import java.io.Serializable;

public class Boolref implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private boolean value;

	public Boolref(boolean b) {
		
		set(b);
	}
	
	public void set(boolean b){
		
		value = b;
	}

	public boolean get(){
		
		return value;
	}
	
	public boolean booleanValue(){
		return value;
	}
	
	@Override
	public Boolref clone(){
		
		return new Boolref(value);
	}
}
