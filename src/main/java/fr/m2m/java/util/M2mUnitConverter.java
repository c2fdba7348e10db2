/*
 * Converts double values between point, point0 and ms, and converts pt0 values into a DUnit either
 * directly or through convertPt0ToGraphic. Each method declares the ucar ConversionException.
 */
package fr.m2m.java.util;

import fr.deli.javax.units.DUnit;

import ucar.units.ConversionException;

public interface M2mUnitConverter {
	
	public double convertPoint0ToPoint(double value) throws ConversionException;
	public double convertPointToPoint0(double value) throws ConversionException;
	public double convertPointToMs(double value) throws ConversionException;
	public double convertPoint0ToMs(double value) throws ConversionException;
	public double convertMsToPoint0(double value) throws ConversionException;

	public double convertPt0To(double value,DUnit unit) throws ConversionException;
	public double convertPt0ToGraphic(double value,DUnit unit) throws ConversionException;
}
