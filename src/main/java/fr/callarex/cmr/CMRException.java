/*
 * Signals a failed CMR operation, carrying a message or a wrapped cause, as a kind of
 * AppliException.
 */
package fr.callarex.cmr;

import fr.deli.application.errtrace.AppliException;

public class CMRException extends AppliException {

	public CMRException(String message) {
		super(message);
	}

	public CMRException(Exception cause) {
		super(cause);
	}

	public CMRException(Throwable cause) {
		super(cause);
	}

}
