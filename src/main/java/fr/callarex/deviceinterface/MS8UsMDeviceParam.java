/*
 * Extends UsMDeviceParam with only an int sequence getter.
 */
package fr.callarex.deviceinterface;

public interface MS8UsMDeviceParam extends UsMDeviceParam {
	public int getSequence();
}
