/*
 * Unchecked exception whose constructors only pass their arguments to RuntimeException;
 * LicenseManager.lockFeature throws it, with the feature id in angle brackets, when HCMSystem
 * cannot open that feature.
 */
package fr.m2m.license;

public class LicenseFeatureNotAvailableException extends RuntimeException
{
	public LicenseFeatureNotAvailableException()
	{
	}

	public LicenseFeatureNotAvailableException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public LicenseFeatureNotAvailableException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public LicenseFeatureNotAvailableException(String message)
	{
		super(message);
	}

	public LicenseFeatureNotAvailableException(Throwable cause)
	{
		super(cause);
	}
}
