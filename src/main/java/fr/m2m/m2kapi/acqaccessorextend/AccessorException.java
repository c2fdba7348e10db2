/*
 * Accessor-specific subtype of AppliException whose constructors only forward their message and
 * cause arguments to the matching superclass constructors, so callers can catch accessor failures
 * apart from other application errors.
 */
package fr.m2m.m2kapi.acqaccessorextend;

import fr.deli.application.errtrace.AppliException;

public class AccessorException extends AppliException {

    /**
     * Calls the superclass no-argument constructor implicitly.
     */
    public AccessorException() {
    }

    /**
     * @param exception
     */
    public AccessorException(Exception exception) {
        super(exception);
    }

    /**
     * @param message
     */
    public AccessorException(String message) {
        super(message);
    }

    /**
     * @param cause
     */
    public AccessorException(Throwable cause) {
        super(cause);
    }

    /**
     * @param exception
     * @param message
     */
    public AccessorException(Exception exception, String message) {
        // The cause comes before the message here, the reverse of the standard Throwable
        // constructor order.
        super(exception, message);
    }

    /**
     * @param cause
     * @param message
     */
    public AccessorException(Throwable cause, String message) {
        super(cause, message);
    }
        
    
}
