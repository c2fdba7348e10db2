/* Stand-in for the fr.deli framework's trace: levels, log mask, listeners, error count. */
package fr.deli.application.errtrace;

import java.util.ArrayList;

public class Trace
{
	public static final int ERROR = 1;
	public static final int WARNING = 2;
	public static final int DEBUG = 4;
	public static final int DETAIL = 8;

	private static int logMask = ERROR | WARNING;
	private static int errorCount;
	private static final ArrayList<TraceListener> listeners = new ArrayList<TraceListener>();

	public static synchronized boolean isLogging(int level)
	{
		return (logMask & level) != 0;
	}

	public static synchronized void addLogMask(int level)
	{
		logMask |= level;
	}

	public static synchronized void removeLogMask(int level)
	{
		logMask &= ~level;
	}

	/** A copy of the listeners: callers may remove while they loop. */
	public static synchronized ArrayList<TraceListener> getTraceListeners()
	{
		return new ArrayList<TraceListener>(listeners);
	}

	public static synchronized void addTraceListener(TraceListener listener)
	{
		listeners.add(listener);
	}

	public static synchronized void removeTraceListener(TraceListener listener)
	{
		listeners.remove(listener);
	}

	public static void logWarn(String message)
	{
		log(message, WARNING);
	}

	public static void logDbg(String message)
	{
		log(message, DEBUG);
	}

	public static void logDetail(String message)
	{
		log(message, DETAIL);
	}

	static void logError(Throwable error)
	{
		synchronized (Trace.class)
		{
			errorCount++;
		}
		String message = error.getMessage() != null ? error.getMessage() : String.valueOf(error.getCause());
		if (!log(message, ERROR))
		{
			error.printStackTrace();
		}
	}

	public static synchronized int getErrorCount()
	{
		return errorCount;
	}

	public static synchronized void razError()
	{
		errorCount = 0;
	}

	/** Hands the message to the listeners of its level; false when none took it. */
	private static boolean log(String message, int level)
	{
		if (!isLogging(level))
		{
			return false;
		}
		boolean taken = false;
		for (TraceListener listener : getTraceListeners())
		{
			if ((listener.getLogMask() & level) != 0)
			{
				listener.log(message, level);
				taken = true;
			}
		}
		if (!taken && level != ERROR)
		{
			System.err.println(message);
		}
		return taken;
	}
}
