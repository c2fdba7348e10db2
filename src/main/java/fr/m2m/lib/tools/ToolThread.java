package fr.m2m.lib.tools;

import java.lang.reflect.InvocationTargetException;

/**
 * help for Thread
 *
 */
public class ToolThread {
	

	/**
	 * @param timeOutMillisecond
	 *            the timeout in milliseconds
	 */
	protected static void waitObjectPendingFinalized(
			long timeOutMillisecond) {
		// Every method in this class only forwards to ThreadTools and keeps its rules.
		ThreadTools.waitObjectPendingFinalized(timeOutMillisecond);
	}


	/**
	 * A threads / finalize / wait / etc.<br>
	 * <OL>
	 *  <li>Allured ThreadPriority(Thread.MIN_PRIORITY)
	 *  <li>waits that the other threads falls asleep(Thread.yield())
	 *  <li>calls the garbage collector(System.gc())
	 *  <li>calls finalize(System.runFinalization())
	 *  <li>Restores the preceding ThreadPriority
	 * </OL>
	 */
	public synchronized static void runGarbageCollector() {
		
		// Holds the ToolThread class lock here and then the ThreadTools class lock inside the
		// call.
		ThreadTools.runGarbageCollector();
	}

	/**
	 * makes more Many times <CODE>runGarbageCollector()</CODE>
	 */
	public synchronized static void runGarbageCollectorFull() {
		ThreadTools.runGarbageCollectorFull();

	}

	/**
	 * creates a protected thread that positively executes<CODE>runGarbageCollector()</CODE>.
	 * 
	 * @return Thread thrown
	 */
	public synchronized static Thread runGarbageCollectorInThread() {

		// The started thread locks only ThreadTools, so the ToolThread lock is released as soon as
		// it is returned.
		return ThreadTools.runGarbageCollectorInThread();
	}

	/**
	 * Do the runnable objects between all the other tasks.<BR>
	 * Protected method from any thread outside Swings. It will not wait that the task is finished
	 * 
	 * @param doRun
	 */
	public static void tryRunLater(Runnable doRun) {
		ThreadTools.tryRunLater(doRun);
	}

	/**
	 * if the main thread Swings running otherwise puts in the queue as early as possible<br>
	 * Protected method from any thread outside Swings. Never lock the thread caller
	 * 
	 * @param doRun
	 * @return true if immediate running
	 */
	public static boolean runNowOrLater(Runnable doRun) {
		return ThreadTools.runNowOrLater(doRun);

	}

	/**
	 * Do the runnable objects between all the others tasks.<BR>
	 * Protected method from any thread outside Swings. It will wait that the task is finished
	 * 
	 * @param doRun
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	public static void runAndWait(Runnable doRun) throws InterruptedException,
			InvocationTargetException {
		// On the event dispatch thread the task runs inline instead of through invokeAndWait.
		ThreadTools.runAndWait(doRun);
	}

	/**
	 * Do the runnable objects between all the others tasks.<BR>
	 * Protected method from any thread outside Swings. It will wait that the task is finished
	 * 
	 * @param doRun
	 */
	public static void tryRunAndWait(Runnable doRun) {
		ThreadTools.tryRunAndWait(doRun);
	}

	/**
	 * wait the end of the synchronous tasks. a causes blocking of the caller if threads and DMain.mainThread
	 * 
	 * @param th
	 */
	public static void join(Thread th) {
		// Throws RuntimeException if th is the current thread, and ignores interrupts until th
		// ends.
		ThreadTools.join(th);
	}

	public static void flushAWTEvents() {
		ThreadTools.flushAWTEvents();
	}

	/**
	 * interruption of current protected thread until the treatment of millis
	 * milliseconds
	 * 
	 * @param millis
	 * @return time actually passed
	 */
	public static long sleep( long millis) {
		// Returns only after at least millis ms have passed, ignoring interrupts. The returned
		// value is the actual time elapsed.
		return ThreadTools.sleep(millis);

	}

}
