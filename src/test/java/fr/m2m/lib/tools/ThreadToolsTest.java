/*
 * Checks ThreadTools: runAndWait runs a task on the Swing event thread and returns its result, and
 * wait returns once the given thread has ended.
 */
package fr.m2m.lib.tools;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ThreadToolsTest
{
	@Test
	void runAndWaitGivesTheResultComputedOnTheSwingThread() throws Exception
	{
		RunnableWithResult<Boolean> onSwingThread = new RunnableWithResult<Boolean>() {
			private Boolean result;

			public void run()
			{
				result = SwingUtilities.isEventDispatchThread();
			}

			public Boolean getResult()
			{
				return result;
			}
		};
		assertTrue(ThreadTools.runAndWait(onSwingThread));
	}

	@Test
	void waitReturnsOnceTheThreadHasEnded()
	{
		// The 50 ms sleep keeps the worker alive while wait begins; a Thread that ends notifies
		// every thread waiting on its object.
		Thread worker = new Thread(() -> ThreadTools.sleep(50));
		// holding the thread's lock, its end can only be told once wait() has begun
		synchronized (worker)
		{
			worker.start();
			ThreadTools.wait(worker);
		}
		assertFalse(worker.isAlive());
	}
}
