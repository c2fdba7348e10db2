/*
 * Contract for a trigger type index, reserving -1 and -2.
 */
package fr.m2m.lib.electronicmanager;

public interface ITriggerType {

	public static final int Undefined = -1;
	public static final int Invalid = -2;
	
	public int getIndexTypeTrigger();
	
}
