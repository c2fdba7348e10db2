package fr.m2m.lib.tools;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * help for Thread
 * 
 */
public class ThreadTools {

	/**
	 * 
	 *         <CODE>finalize()</CODE> method from an object <BR>
	 *         Apply only on the objects declared "for finalize".<BR>
	 *         use with caution because the specifications of <CODE>
	 *         finalize()</CODE> method do not guarantee that code will be
	 *         called.
	 * @param timeOutMillisecond
	 *            the timeout in milliseconds
	 */
	protected static void waitObjectPendingFinalized(
			long timeOutMillisecond) {
		// Polls about every millisecond until no object awaits finalization or the timeout passes.
		// It returns the same way in both cases.
		long timeMax = timeOutMillisecond + System.currentTimeMillis();
		do {
			MemoryMXBean mbean = ManagementFactory.getMemoryMXBean();

			long nbObj = mbean.getObjectPendingFinalizationCount();
			if (nbObj == 0) {
				return;
			}
			sleep(1);
		} while (timeMax > System.currentTimeMillis());
	}

	/**
	 * Wait for THE damages end of thread to call <CODE>finalize()</CODE> let
	 * warn that the damages of threads can appear while waiting for the end of
	 * threads
	 * 
	 * @param timeOutMillisecond
	 *            the timeout in milliseconds
	 * @Param nbThreadDefault number of threads below which one must wait (generally on the threads of agents)
	 */
	protected static void waitThreadPendingFinalized(
			long timeOutMillisecond, int nbThreadDefault) {
		// Sleeps before the first check, so it waits at least 1 ms even if the count is already
		// low enough.
		long timeMax = timeOutMillisecond + System.currentTimeMillis();
		do {
			sleep(1);
			int activeCount = ThreadManagedTools.activeCount();
			if (activeCount <= nbThreadDefault) {
				return;
			}
		} while (timeMax > System.currentTimeMillis());
	}

	/**
	 * yield the CPU to another thread
	 */

	public static void yield() {
		Thread.yield();
	}

	// ////////////////////////////////////////
	// For debug, don't keep
	// ////////////////////////////////////////

	public static long timeStart() {
		
		return System.currentTimeMillis();
	}

	public static void timeEnd(long timeStart, String func) {
		
	}

	
	/**
	 * A threads / finalize / wait / etc.<br>
	 * is intended to perform the active "more possible" of the garbage
	 * collector
	 *                           <OL>
	 *                           <li>Allured ThreadPriority(Thread.MIN_PRIORITY)
	 *                           <li>waits that the other threads falls asleep(Thread.yield())
	 *                           <li>calls the garbage collector(System.gc()) <li>calls finalize(System.runFinalization()) 
	 *                           <li>Restores the preceding ThreadPriority
	 *                           <OL>
	 */

	public synchronized static void runGarbageCollectorLight() {
		long timeStart = timeStart();
		int p = Thread.currentThread().getPriority();
		// The priority is lowered only around the collection and restored at the end. The
		// class-level lock serializes callers, so each restores its own priority.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		Thread.yield();
		System.gc();
		Thread.yield();
		System.runFinalization();
		Thread.yield();
		Thread.currentThread().setPriority(p);
		timeEnd(timeStart, "runGarbageCollectorLight");
	}

	/**
	 * .
	 * 
	 * A threads / finalize / wait / etc.<br>
	 * is intended to perform the active "more possible" of the garbage
	 * collector.<br>
	 * <OL>
	 * <li>Allured ThreadPriority(Thread.MIN_PRIORITY)
	 * <li>waits that the other threads falls asleep(Thread.yield()) <li>calls the garbage collector(System.gc())
	 * <li>calls finalize(System.runFinalization()) <li>Restores the preceding ThreadPriority
	 * </OL>
	 */
	public synchronized static void runGarbageCollector() {
		long timeStart = timeStart();
		int p = Thread.currentThread().getPriority();
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		Thread.yield();
		// Two passes, so objects released by finalizers in the first pass can be collected in the
		// second.
		System.gc();
		Thread.yield();
		System.runFinalization();
		Thread.yield();
		Thread.yield();
		System.gc();
		Thread.yield();
		System.runFinalization(); // warning !!! The agents can create new threads of destruction after this point
		Thread.yield(); // to possible recycled new objects awaiting destruction
		Thread.currentThread().setPriority(p);
		timeEnd(timeStart, "runGarbageCollector");
	}

	/**
	 * makes more Many times <CODE>runGarbageCollector()</CODE>
	 */
	public synchronized static void runGarbageCollectorFull() {
		long timeStart = timeStart();
		int p = Thread.currentThread().getPriority();
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// Three passes, each waiting up to 10 ms for the finalization queue to empty.
		for (int i = 1; i <= 3; i++) {
			Thread.yield();
			System.gc();
			Thread.yield();
			System.runFinalization();
			waitObjectPendingFinalized(10L);
		}
		Thread.currentThread().setPriority(p);
		timeEnd(timeStart, "runGarbageCollectorFull");
	}

	/**
	 * creates a thread that positively executes<CODE>runGarbageCollector()</CODE>.
	 * 
	 * @return Lancé protected thread
	 */
	public synchronized static Thread runGarbageCollectorInThread() {
		// The thread is returned already started, so a caller can join it to wait for the
		// collection to finish.
		Thread th = new Thread(new Runnable() {
			public void run() {
				runGarbageCollector();
			}
		});
		th.start();
		return th;
	}

	/**
	 * Do the runnable object between all the other tasks.<BR>
	 * Protected method from any thread outside Swings. It will not wait that the task is finished
	 * 
	 * @param doRun : 
	 */
	public static void runLater(Runnable doRun) {
		SwingUtilities.invokeLater(doRun);
	}

	/**
	 * Do the runnable object between all the other tasks.<BR>
	 * Protected method from any thread outside Swings. It will wait that the task is finished
	 * 
	 * @param doRun : 
	 * @throws InvocationTargetException : 
	 * @throws InterruptedException : 
	 */
	public static void runAndWait(Runnable doRun) throws InterruptedException, InvocationTargetException {

		// invokeAndWait throws an Error when called from the event dispatch thread, so there the
		// task runs inline.
		if (SwingUtilities.isEventDispatchThread()) {
			doRun.run();
		} else {
			SwingUtilities.invokeAndWait(doRun);
		}
	}
	
	/**
	 * Do the runnable object between all the other tasks.
	 * 
	 * Protected method from any thread outside Swings. It will wait that the task is finished
	 * 
	 * @param doRun : 
	 * @throws InvocationTargetException : 
	 * @throws InterruptedException : 
	 */
	public static <R> R runAndWait(RunnableWithResult<R> doRun) throws InterruptedException, InvocationTargetException {

		if (SwingUtilities.isEventDispatchThread()) {
			doRun.run();
		} else {
			SwingUtilities.invokeAndWait(doRun);
		}
		// The result is read only after the task has finished, in either branch.
		return doRun.getResult();
	}

	/**
	 * if the main thread Swings calls run otherwise put in the queue <br>
	 * Protected method from any thread outside Swings. Never lock the thread caller
	 * 
	 * 
	 * @param doRun : 
	 * @return true if immediate execution
	 */
	public static boolean runNowOrLater(Runnable doRun) {

		// On the event dispatch thread the task runs synchronously before returning true.
		// Elsewhere it is queued and false is returned.
		if (SwingUtilities.isEventDispatchThread()) {

			doRun.run();
			return true;
		}

		runLater(doRun);
		return false;
	}

	/**
	 * Do the runnable objects between all the other tasks.<BR>
	 * Protected method from any thread outside Swings. It will not wait that the task is finished
	 * 
	 * @param doRun : 
	 */
	public static void tryRunLater(Runnable doRun) {
		// Only exceptions from queuing are printed and swallowed here. The task itself runs later
		// on the event thread.
		try {
			runLater(doRun);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * if the main thread Swings running otherwise puts in the queue as early as possible<br>
	 * Protected method from any thread outside Swings. Never lock the thread caller
	 * 
	 * @param doRun : 
	 * @return true if immediate running
	 */
	public static boolean tryRunNowOrLater(Runnable doRun) {
		try {
			return runNowOrLater(doRun);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Do the runnable objects between all the others tasks.<BR>
	 * Protected method from any thread outside Swings. It will wait that the task is finished
	 * 
	 * @param doRun :
	 */
	public static void tryRunAndWait(Runnable doRun) {
		try {
			runAndWait(doRun);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Do the runnable objects between all the others tasks.<BR>
	 * Protected method from any thread outside Swings. It will wait that the task is finished
	 * 
	 * @param doRun :
	 */
	public static <R> R tryRunAndWait(RunnableWithResult<R> doRun) {
		// Returns null when waiting fails, which cannot be told apart from a null result.
		try {
			return runAndWait(doRun);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * wait the end of the synchronous tasks. a causes blocking of the caller if threads and DMain.mainThread
	 * 
	 * @param th : waited Thread
	 */
	public static void join(Thread th) {
		// Joining the current thread would block forever.
		if (th == Thread.currentThread()) {
			throw new RuntimeException("not joint himself");
		}
		// Interrupts are consumed and the wait resumes, so this returns only once th is dead.
		while (th.isAlive()) {
			try {
				th.join();
			} catch (InterruptedException ie) {
			}
		}
	}

	/**
	 * wait that protected thread goes asleep. A causes blocking of the caller if threads.
	 * 
	 * @param th : waited Thread
	 */
	public static void wait(Thread th) {
		try {
			// wait needs the monitor of th. It also returns when th terminates, since a
			// terminating thread notifies all waiters on itself.
			synchronized (th) {
				th.wait();
			}

		} catch (InterruptedException e) {

			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static void flushAWTEvents() {
		// The empty task returns only after every event queued before it has been processed.
		ThreadTools.tryRunAndWait(new Runnable() {
			public void run() {
				// nothing
			}
		});
	}

	/**
	 * interruption of the current thread until the treatment of millis
	 * milliseconds
	 * 
	 * @param millis
	 * @return the time actually passed in sleeping
	 */
	public static long sleep(long millis) {
		long timeStart = timeStart();
		// Thread.sleep prend en compte la granularite du type de plateforme Windows XP
		// environ 17 ms
		long timePasse = 0;
		// Each retry sleeps the full millis again, not the remainder. An interrupt at 30 ms of
		// sleep(100) leads to about 130 ms in total. It returns only after at least millis ms, and
		// interrupts are ignored.
		do {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException ie) {
			}

			timePasse = System.currentTimeMillis() - timeStart;
		} while (millis > timePasse);
		timeEnd(timeStart, "sleep");
		return timePasse;
	}

	/**
	 * interruption active of the current thread until the processing of millis
	 * milliseconds
	 * 
	 * @param millis
	 * @return time actually passed in sleeping
	 */
	public static long sleepUnmonitored(long millis) {
		// Same loop as sleep, without the timeStart/timeEnd calls.
		long timeStart = System.currentTimeMillis();
		long timePasse = 0;
		do {
			try {
				// Thread.sleep takes into account the granularity of the type
				// of Windows XP platform around 17 ms
				Thread.sleep(millis);
			} catch (InterruptedException ie) {
			}
			timePasse = System.currentTimeMillis() - timeStart;
		} while (millis > timePasse);
		return timePasse;
	}
}
