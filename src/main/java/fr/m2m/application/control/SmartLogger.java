/*
 * Throttles repeated detail log lines, using one of four strategies to choose which message in a
 * burst is kept. The first call in a burst is logged at once and starts a background thread. That
 * thread sleeps for the delay, then either logs the kept message with a call count or, if no
 * further call came, resets the state. Every counter and message field is shared between the
 * callers and that thread.
 */
package fr.m2m.application.control;

import fr.deli.application.errtrace.Trace;
import fr.m2m.lib.tools.ToolThread;

public class SmartLogger {

	/**
	 * Which message survives a burst: the smallest or largest compared value, or the first or last
	 * message received.
	 */
	public static enum KEEP_MESSAGE {
		KEEP_MIN,
		KEEP_MAX,
		KEEP_FIRST,
		KEEP_LAST;
	}

	private long timeLastLog = -1;
	/**
	 * Delay in milliseconds before the background thread flushes; the default is one minute.
	 */
	private int timeBetweenLog = 60 * 1000;
	/**
	 * Number of calls in the current burst, counting the one already logged at once; zero means
	 * the next call is logged immediately.
	 */
	private int nbLog = 0;

	private String message;
	private double messageValue = 0;
	ThreadLogger threadLog = null;

	KEEP_MESSAGE keepMessage = KEEP_MESSAGE.KEEP_LAST;

	public SmartLogger() {
	}

	public SmartLogger(KEEP_MESSAGE keepMessageStrategy) {
		this.keepMessage = keepMessageStrategy;
	}

	public SmartLogger(KEEP_MESSAGE keepMessageStrategy, int delayMs) {
		this.keepMessage = keepMessageStrategy;
		this.timeBetweenLog = delayMs;
	}

	public synchronized void logMessageDetail(String message) {
		// MIN and MAX need a value to compare, so the one-argument form is refused for them rather
		// than comparing against zero.
		if (keepMessage == KEEP_MESSAGE.KEEP_MIN || keepMessage == KEEP_MESSAGE.KEEP_MAX) {
			throw new RuntimeException("You must specify value to log");
		}
		logMessageDetail(message, 0);
	}

	public synchronized void logMessageDetail(String message, double valueCompare) {
		long currentTime = System.currentTimeMillis();
		// The strategy only applies from the third call in a cycle; the second call always
		// overwrites. Example with KEEP_MIN and values 5, 3, 7: 5 is stored, 3 replaces it, and 7
		// is skipped because it is not at most 3.
		if (nbLog > 1) {
			switch (keepMessage) {
			case KEEP_FIRST:
				break;
			case KEEP_LAST:
				this.message = message;
				break;
			case KEEP_MIN:
				if (valueCompare <= messageValue) {
					messageValue = valueCompare;
					this.message = message;
				}
				break;
			case KEEP_MAX:
				if (valueCompare >= messageValue) {
					messageValue = valueCompare;
					this.message = message;
				}
				break;
			}

		} else {
			this.message = message;
			messageValue = valueCompare;
		}
		timeLastLog = currentTime;
		// doLogMessage clears message and threadLog through reset, so on the first call the thread
		// below is always started.
		if (nbLog == 0) {
			doLogMessage();
		}
		nbLog++;
		if (threadLog == null) {
			threadLog = new ThreadLogger();
			threadLog.start();
		}
	}

	public void setKeepMessageStrategy(KEEP_MESSAGE km) {
		keepMessage = km;
	}

	private class ThreadLogger extends Thread {
		@Override
		public void run() {
			// The thread reads nbLog after waiting: a count above one means more calls arrived
			// during the delay and are flushed; otherwise the burst ends and the counter returns
			// to zero.
			ToolThread.sleep(timeBetweenLog);
			if (nbLog > 1) {
				doLogMessage();
			} else {
				reset();
				nbLog = 0;
			}
		}

	}

	/**
	 * Mask 8 is added only if it is not active already, and is removed afterwards only in that
	 * case, so the existing log mask setting is left as it was found.
	 */
	private synchronized void doLogMessage() {
		if (message != null) {
			boolean removeDetail = false;
			// 8 : masque des traces de detail
			if (!Trace.isLogging(8)) {
				Trace.addLogMask(8);
				removeDetail = true;
			}
			Trace.logDetail(message);
			if (nbLog > 1) {
				Trace.logDetail("Nb log for previous message : " + (nbLog) + ".");
				// Setting the count to one after a flush means the next call in the same burst is
				// stored and not logged at once.
				nbLog = 1;
			} else {
				nbLog = 0;
			}
			if (removeDetail) {
				Trace.removeLogMask(8);
			}
		}
		reset();

	}

	private void reset() {
		message = null;
		threadLog = null;
		messageValue = 0;
	}

}
