/*
 * Unchecked exception whose five constructors hand their arguments unchanged to the matching
 * RuntimeException constructors, so callers need not declare it in throws clauses.
 */
package fr.m2m.license;

public class LicenseGeneralNotAvailableException extends RuntimeException
{
	public LicenseGeneralNotAvailableException()
	{
	}

	public LicenseGeneralNotAvailableException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public LicenseGeneralNotAvailableException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public LicenseGeneralNotAvailableException(String message)
	{
		super(message);
	}

	public LicenseGeneralNotAvailableException(Throwable cause)
	{
		super(cause);
	}
}
