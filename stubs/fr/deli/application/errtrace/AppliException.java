/* Stand-in for the fr.deli framework's checked application exception (the framework is not served). */
package fr.deli.application.errtrace;

public class AppliException extends Exception
{
	public AppliException()
	{
		super();
	}

	public AppliException(String message)
	{
		super(message);
	}

	public AppliException(Throwable cause)
	{
		super(cause);
	}

	public AppliException(Throwable cause, String message)
	{
		super(message, cause);
	}

	/** Reports the error to the trace listeners and counts it. */
	public void process()
	{
		Trace.logError(this);
	}
}
