/*
 * Supplies an M2mUnitConverter given a channel id and a useGraphicValue flag.
 */
package fr.m2m.java.util;

public interface M2mUnitConverterManager {
	M2mUnitConverter getM2mUnitConverter(boolean useGraphicValue,int channelId);

}
