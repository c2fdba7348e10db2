/* Stand-in for the fr.deli framework's trace listener (the framework is not served). */
package fr.deli.application.errtrace;

public interface TraceListener
{
	/** Receives a message of the given level (one of the Trace levels). */
	void log(String message, int level);

	/** The levels this listener receives, as a mask of Trace levels. */
	int getLogMask();
}
