/* Stand-in for the fr.deli framework's save formats: only the format description that an operator
 * account keeps (a bean, so that XMLEncoder stores it). */
package fr.deli.graphic.implextend;

public class SaveFormatImplementation
{
	public static class FormatDescription
	{
	}
}
