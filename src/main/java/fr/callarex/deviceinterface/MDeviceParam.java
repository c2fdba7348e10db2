/*
 * Key and value pair, both typed only as Object and read-only here.
 */
package fr.callarex.deviceinterface;

public interface MDeviceParam {
	public Object getKey();
	public Object getValue();
}
