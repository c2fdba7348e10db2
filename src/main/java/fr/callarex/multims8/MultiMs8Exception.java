/*
 * Application exception for this module, built from a message, an Exception or any Throwable.
 */
package fr.callarex.multims8;

import fr.deli.application.errtrace.AppliException;

public class MultiMs8Exception extends AppliException
{
 	public MultiMs8Exception (String message)
	{
		super (message);
	}

	public MultiMs8Exception (Exception exc)
	{
		super (exc);
	}

	public MultiMs8Exception (Throwable th)
	{
		super (th);
	}


}
