/*
 * Finds every live thread and thread group by walking up to the root thread group and enumerating
 * it. It also samples per-thread CPU use and allocated bytes through the management beans.
 * MThreadInfoGroup holds the beans and a map from thread id to MThreadInfo that persists between
 * calls. updateInfoThreads is meant to be called repeatedly: each call compares CPU and wall-clock
 * time with the previous call's values, so a thread's first sample is never usable. After each
 * pass, the aggregate entry allItRunning holds the CPU load per processor, the total allocated
 * bytes and a summary name.
 */
package fr.m2m.lib.tools;

import com.sun.management.GarbageCollectorMXBean;

import java.lang.Thread.State;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;
import java.util.Arrays;
import java.util.HashMap;

/**
 * tool for Threads
 *
 */
public class ThreadManagedTools {
	/**
	 * Set once by getRootThreadGroup under the class lock; later calls return it without walking
	 * the parents again.
	 */
	private static ThreadGroup rootThreadGroup;

	/**
	 * Returns the larger of two counts, since Thread.activeCount only estimates threads in the
	 * current thread's group and its subgroups.
	 */
	public static int activeCount() {
		int n1 = Thread.activeCount();
		int n2 = ThreadManagedTools.getAllThreads().length;
		if (n2 > n1) {
			return n2;
		}
		return n1;
	}

	/**
	 * Only RUNNABLE, or any state not listed here, counts as running; blocked, waiting, new and
	 * terminated threads do not.
	 */
	public static boolean isRunning(State stateThread) {
		switch (stateThread) {
		case BLOCKED:
			return false;
		case TERMINATED:
			return false;
		case TIMED_WAITING:
			return false;
		case WAITING:
			return false;
		case NEW:
			return false;
		case RUNNABLE:
			return true;
		default:
			return true;
		}
	}

	static public synchronized ThreadGroup getRootThreadGroup() {

		if (rootThreadGroup != null) {
			return rootThreadGroup;
		}

		// Follows parent links from the current thread's group until getParent returns null; that
		// last group is the root.
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		ThreadGroup ptg;
		while ((ptg = tg.getParent()) != null)
			tg = ptg;
		rootThreadGroup = tg;
		return tg;
	}

	public static ThreadGroup[] getAllThreadGroups() {
		ThreadGroup root = getRootThreadGroup();

		// Find out how many ThreadGroups there are.

		int nAlloc = root.activeGroupCount();
		int n = 0;
		ThreadGroup[] groups;
		// The estimate is doubled before each try, because enumerate drops whatever does not fit.
		// A result equal to the array size may therefore be cut short, and the loop retries with a
		// larger array: 3 groups give an array of 6, and a return of 6 forces a retry with 12.
		do {
			nAlloc *= 2;
			groups = new ThreadGroup[nAlloc];
			n = root.enumerate(groups, true);
		} while (n == nAlloc);

		// Allocate room for ThreadGroups & enumerate them.

		ThreadGroup[] allGroups = new ThreadGroup[n + 1];
		// The root goes first because enumerate returns only its descendants.
		allGroups[0] = root;
		System.arraycopy(groups, 0, allGroups, 1, n);

		return allGroups;
	}

    /**
     * Names are compared exactly. With duplicate names, the first in enumeration order wins, root
     * first. Returns null when nothing matches.
     */
    public static ThreadGroup getThreadGroup(String name) {
		if (name == null) {
			throw new NullPointerException("Null name");
		}

		ThreadGroup[] groups = getAllThreadGroups();

		for (ThreadGroup group : groups) {
			if (group.getName().equals(name)) {
				return group;
			}
		}

		return null;
    }

	public static Thread[] getAllThreads() {
		ThreadGroup root = getRootThreadGroup();
		ThreadMXBean thbean = ManagementFactory.getThreadMXBean();
		
		// Find out how many Threads there are.
		
		int nAlloc = thbean.getThreadCount();
		
		int n = 0;
		Thread[] threads;
		// Uses the same doubling retry as the group enumeration, starting from the JVM's live
		// thread count; copyOf trims the unused tail.
		do {
			nAlloc *= 2;
			threads = new Thread[nAlloc];
			n = root.enumerate(threads, true);
		} while (n == nAlloc);

		return Arrays.copyOf(threads, n);
	}

	public static Thread[] getAllDaemonThreads() {
		Thread[] allThreads = getAllThreads();
		// Sized for the case where every thread is a daemon, then trimmed to the number found.
		Thread[] daemons = new Thread[allThreads.length];
		int nDaemon = 0;
		for (Thread thread : allThreads) {
			if (thread.isDaemon()) {
				daemons[nDaemon++] = thread;
			}
		}
		return Arrays.copyOf(daemons, nDaemon);
	}

	/**
	 * Per-thread record kept across updateInfoThreads calls; time and threadCpuTime hold the
	 * previous sample so the next call can compute deltas.
	 */
	public static class MThreadInfo {

		public MThreadInfo(Long id) {
			super();
			this.id = id;
		}

		protected final Long id;

		// a voir pour le thread initial
		// ex "Sound Queue"
		// et la non synchronisation de la description des noms de thread
		protected String name;

		private int priority;
		protected boolean daemon;
		protected State state;
		protected boolean running;
		protected long timeRunningLast;
		protected boolean usable;
		protected long threadCpuTime;
		protected long threadCpuTimeDelta;
		protected long time;
		protected long timeDelta;
		protected double cpuRunning;
		protected long allocatedBytes;
		

		public Long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public State getState() {
			return state;
		}

		public boolean isDaemon() {
			return daemon;
		}

		public boolean isRunning() {
			return running;
		}

		/**
		 * Delaying the 'running' flag
		 */
		public boolean isRunningLate() {
			if (running) {
				return true;
			}

			// Still reports running for 10 seconds after the last usable sample, so brief idle
			// stretches do not flip the flag.
			if (System.currentTimeMillis() < timeRunningLast + 10000L) {
				return true;
			}

			return false;
		}

		public boolean isUsable() {
			return usable;
		}

		public double getCpuuRunning() {
			return cpuRunning;
		}

		public long getAllocatedBytes() {
			return allocatedBytes;
		}
		public void setAllocatedBytes(long allocatedBytes) {
			this.allocatedBytes = allocatedBytes;
		}
		public int getPriority() {
			return priority;
		}

		public void setPriority(int priority) {
			this.priority = priority;
		}
	}

	public static class MThreadInfoGroup {
		/**
		 * Aggregate pseudo-entry with id 0 that summarises all threads; it is never put in the
		 * map.
		 */
		final MThreadInfo allItRunning = new MThreadInfo(0L);
		final HashMap<Long, MThreadInfo> map = new HashMap<Long, MThreadInfo>();
		final OperatingSystemMXBean osBean;
		final ThreadMXBean thbean;
		final MemoryMXBean memBean;
		final com.sun.management.ThreadMXBean jdkThreadMXBean;
		final GarbageCollectorMXBean jdkGcBean;
		final int availableProcessors;
		private long allocatedBytesHeap;
		private long allocatedBytesNonHeap;
		
		public MThreadInfoGroup() {
            // The second call overrides the first, leaving a priority of MIN_PRIORITY - 1.
            allItRunning.setPriority(Thread.MIN_PRIORITY);
			allItRunning.setPriority(Thread.MIN_PRIORITY - 1);
			allItRunning.name = "?";
			allItRunning.usable = true;
			allItRunning.state = State.RUNNABLE;

			osBean = ManagementFactory.getOperatingSystemMXBean();
			thbean = ManagementFactory.getThreadMXBean();
			memBean = ManagementFactory.getMemoryMXBean();
			jdkGcBean = null;
			
			
			// Per-thread allocation figures come only from the com.sun extension when it supports
			// them; otherwise jdkThreadMXBean stays null and allocation is not tracked.
			if (thbean instanceof com.sun.management.ThreadMXBean
					&& ((com.sun.management.ThreadMXBean) thbean)
							.isThreadAllocatedMemorySupported()) {
				jdkThreadMXBean = (com.sun.management.ThreadMXBean) thbean;
				
			} else {
				jdkThreadMXBean = null;
			}

			availableProcessors = getOsBean().getAvailableProcessors();
		}
		
		public void computeMemory()
		{
			allocatedBytesHeap = getMemBean().getHeapMemoryUsage().getUsed();
			allocatedBytesNonHeap = getMemBean().getNonHeapMemoryUsage().getUsed();
		}
		public int getAvailableProcessors() {
			return availableProcessors;
		}

		public HashMap<Long, MThreadInfo> getMapThreadInfo() {
			return map;
		}

		public MThreadInfo getAllItRunning() {
			return allItRunning;
		}

		public OperatingSystemMXBean getOsBean() {
			return osBean;
		}

		public ThreadMXBean getThbean() {
			return thbean;
		}

		public com.sun.management.ThreadMXBean getJdkThreadMXBean() {
			return jdkThreadMXBean;
		}

		public GarbageCollectorMXBean getJdkGcBean() {
			return jdkGcBean;
		}

		public MemoryMXBean getMemBean() {
			return memBean;
		}
		public long getAllocatedBytesHeap() {
			return allocatedBytesHeap;
		}
		public long getAllocatedBytesNonHeap() {
			return allocatedBytesNonHeap;
		}
	}

	public static boolean updateInfoThreads(MThreadInfoGroup groupIt) {
		Thread[] threads = ThreadManagedTools.getAllThreads();

		ThreadMXBean thbean = groupIt.getThbean();
		com.sun.management.ThreadMXBean jdkThbean = groupIt.getJdkThreadMXBean();

		// Flags are cleared first so entries for threads that have ended keep usable and running
		// false; such entries stay in the map.
		for (MThreadInfo it : groupIt.map.values()) {

			it.usable = false;
			it.running = false;
		}

		double cpuRunningTotal = 0;
		long allocateBytesTotal = 0;
		int countThreadRunning = 0;
		int countThreadPresent = 0;
		int countThreadCreated = 0;
		
		for (Thread th : threads) {
			Long id = th.getId();
			MThreadInfo it = groupIt.map.get(id);
			if (it == null) {
				// new thread
				it = new MThreadInfo(id);
				it.name = th.getName();
				it.daemon = th.isDaemon();
				
				groupIt.map.put(id, it);
				// Allocation tracking is switched on each time a new thread is seen.
				if (jdkThbean != null)
					jdkThbean.setThreadAllocatedMemoryEnabled(true);
			}

			it.setPriority(th.getPriority());
			it.state = th.getState();
			
			long time = System.currentTimeMillis();
			long threadCpuTime = thbean.getThreadCpuTime(id);

			// A delta needs a positive previous sample and a positive current CPU time.
			// getThreadCpuTime returns -1 when CPU time is unavailable or the thread has ended,
			// which leads to the reset branch.
			if (it.threadCpuTime > 0 && it.time > 0 && threadCpuTime > 0
					&& it.state != State.TERMINATED) {
				// compute critical data
				it.usable = true;

				// CPU time is in nanoseconds and wall time in milliseconds, hence the factor
				// 1,000,000: 20,000,000 ns over 100 ms gives 0.2, which is above 0.04, so the
				// thread counts as running.
				it.timeDelta = time - it.time;
				it.threadCpuTimeDelta = threadCpuTime - it.threadCpuTime;
				// in time second
				it.cpuRunning = (double) it.threadCpuTimeDelta
						/ (double) (it.timeDelta * 1000 * 1000);// nano
				// Clamped because sampling jitter can make CPU time exceed wall time.
				if (it.cpuRunning > 1) {
					it.cpuRunning = 1;
				}
				it.running = it.cpuRunning > 0.04; // running during 40 ms ==> can do something

				it.timeRunningLast = time;
				// statistics
				countThreadRunning++;
				cpuRunningTotal += it.cpuRunning;
				
				if (jdkThbean != null) {
					long alloc = jdkThbean
							.getThreadAllocatedBytes(it.id.longValue());
					allocateBytesTotal += alloc;
					it.allocatedBytes = alloc;
				}
			} else {
				it.usable = false;
				it.running = false;
				it.cpuRunning = 0;
				it.timeDelta = 0;
				it.threadCpuTimeDelta = 0;
			}

			// Stored in both branches so the next call has a baseline.
			it.time = time;
			it.threadCpuTime = threadCpuTime;
		}

		countThreadPresent = threads.length;
		// Counts every thread ever seen, since ended threads are not removed from the map.
		countThreadCreated = groupIt.map.size();
		
		// Turns the summed per-thread fractions into a whole-machine figure: two threads at 1.0 on
		// 4 processors give 0.5.
		cpuRunningTotal /= groupIt.getAvailableProcessors();
		
		
		groupIt.computeMemory();
		groupIt.allItRunning.usable = true;
		groupIt.allItRunning.state = State.RUNNABLE;
		groupIt.allItRunning.cpuRunning = cpuRunningTotal;
		groupIt.allItRunning.timeRunningLast = System.currentTimeMillis();
		groupIt.allItRunning.allocatedBytes = allocateBytesTotal;
		// Produces text such as "[Run:  2 / Present: 15 / Created:  20]".
		groupIt.allItRunning.name = String.format("[Run:%3d / Present:%3d / Created: %3d]",
				countThreadRunning, countThreadPresent, countThreadCreated);

		return true;
	}
}
