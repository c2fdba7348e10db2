/*
 * Adds a channel number to MDeviceParam; ALL_CHANNEL holds -1.
 */
package fr.callarex.deviceinterface;

public interface UsMDeviceParam extends MDeviceParam{

	public final static int ALL_CHANNEL = -1;
	
	public int getChannel();
				
}
