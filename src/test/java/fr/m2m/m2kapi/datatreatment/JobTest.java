/*
 * Runs a Job over a four-trigger acquisition, first in its own thread with a listener told when it
 * ends, then with a direct readData of two echoes.
 */
package fr.m2m.m2kapi.datatreatment;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.m2m.m2kapi.acqaccessorextend.Acquisition;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImpl42;

class JobTest
{
	@TempDir
	Path dir;

	@Test
	void jobReadsInItsThreadAndTellsItsListener() throws Exception
	{
		Path acq = Acquisition.create(dir, new float[] {0, 1, 2, 3}, new short[] {10, 20, 30, 40});
		AcqAccessorImpl42 opened = Acquisition.opened(acq, 3);

		Job job = new Job();
		// The job reads both shots, first echo, of the type Acquisition.peak(8) reads, from
		// position 0 to 3 in a thread of its own.
		job.setAcqAccessorOwner(() -> opened);
		job.setShots(new int[] {0, 1});
		job.setDataDescType(8);
		job.setIdInData(0);
		job.setBeginsVal(new float[] {0});
		job.setEndsVal(new float[] {3});
		job.setReadInThread(true);
		job.setDisplayable(() -> { });
		short[][] peaks = new short[1][];
		CountDownLatch terminated = new CountDownLatch(1);
		job.addJobListener(new JobListener() {
			public void fireValueReached(double value) { }

			public void jobTerminated()
			{
				// Read inside jobTerminated and copied, so the check sees the values as they were
				// then: 30 and 31, the shot 0 and 1 amplitudes of trigger 2.
				peaks[0] = job.getPeakValues(2, 2).clone();
				terminated.countDown();
			}

			public void cancelDataReading() { }
		});
		job.start();
		// The latch gives the thread at most 10 seconds; the range 0 to 3 takes all four triggers.
		assertTrue(terminated.await(10, TimeUnit.SECONDS));
		assertEquals(4, job.getTriggersLength());
		assertArrayEquals(new short[] {30, 31}, peaks[0]);

		// one buffer for each echo asked
		job.setIdInDataTab(new int[] {0, 1});
		job.readData();
		short[][] echoes = job.getAmplitudesFromBufferTab(2, 2, null);
		// These are trigger 0's values: 10 + s for echo 0 and 10 + s + 5 for echo 1.
		assertArrayEquals(new short[] {10, 11}, echoes[0]);
		assertArrayEquals(new short[] {15, 16}, echoes[1]);
		opened.close();
	}

}
