/* Stand-in for the fr.deli framework's application error (the framework is not served). */
package fr.deli.application.errtrace;

public class AppliError extends Error
{
	public AppliError(String message)
	{
		super(message);
	}
}
