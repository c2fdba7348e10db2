/* Stand-in for the fr.deli framework's unit conversions. */
package fr.deli.util;

public class Conversion
{
	public static double degresVersRadians(double degrees)
	{
		return Math.toRadians(degrees);
	}
}
