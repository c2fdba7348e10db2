/* Stand-in for the fr.deli framework's unchecked application exception (the framework is not served). */
package fr.deli.application.errtrace;

public class AppliRuntimeException extends RuntimeException
{
	public AppliRuntimeException()
	{
		super();
	}

	public AppliRuntimeException(String message)
	{
		super(message);
	}

	public AppliRuntimeException(Throwable cause)
	{
		super(cause);
	}

	public AppliRuntimeException(Throwable cause, String message)
	{
		super(message, cause);
	}

	/** Reports the error to the trace listeners and counts it. */
	public void process()
	{
		Trace.logError(this);
	}
}
