/*
 * Checks AcqAccessorImpl42 on small acquisitions written by Acquisition: the description and
 * binary files, their size check, and reads by position or range. It also covers the grid's choice
 * of trigger per cell and the tools that delete a zone or join two acquisitions. With amplitudes
 * a, trigger t, shot s and echo e, expected values follow a[t] + s + 5 e for amplitudes and 1000 +
 * 10 t + s + 5 e for distances.
 */
package fr.m2m.m2kapi.acqaccessorextend;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.application.main.ApplicationServeur;
import fr.deli.jdll.ByteBufferUtil;
import fr.m2m.application.main.AcquireApplication;
import fr.m2m.m2kapi.acqaccessor.ControlDataDescSave;

class AcqAccessorImpl42Test
{
	@TempDir
	Path dir;

	/**
	 * Every trigger Acquisition writes has exactly these two shots.
	 */
	private static final int[] BOTH_SHOTS = {0, 1};

	@Test
	void openAndDescribe() throws Exception
	{
		Path acq = Acquisition.create(dir.resolve("a"), new float[] {0.5f, 1.5f, 2.5f}, new short[] {10, 20, 30});
		ControlDataDescSave desc = ControlDataDescSaveEx.createFromXmlFile(acq.resolve("acq_desc.xml").toString());
		assertTrue(desc instanceof ControlDataDescSaveEx);
		assertEquals(2, desc.getShotDescSavesLength());
		// Acquisition writes one peak description per shot, yet the loaded description lists
		// amplitude then distance at ranks 0 and 1.
		assertEquals(DataDesc.TYPE_PIC_RESULT_AMPLITUDE, desc.getShotDescSaves(1).getADSave().getDataDescSaves(0).getType());
		assertEquals(DataDesc.TYPE_PIC_RESULT_DISTANCE, desc.getShotDescSaves(1).getADSave().getDataDescSaves(1).getType());
		// The time coder was written as an int, hence 4 bytes.
		assertEquals(4, ((ControlDataDescSaveEx) desc).getClassTypeSize(DataDesc.TYPE_TIME_CODER));
		desc.getShotDescSaves(1).setDataSave(null); // a shot with echoes only
		// With the shot's data part removed, the lookup finds nothing and gives -1.
		assertEquals(-1, ((ControlDataDescSaveEx) desc).getBinDescIndex(1, DataDesc.TYPE_TIME_CODER, 0));

		AcqAccessorImpl42 accessor = new AcqAccessorImpl42(acq.toString());
		assertEquals(3, accessor.getNbTrigger());
		// One trigger holds 2 shot descriptions of 36 bytes (20 + 4 + 3 * 4), 72 in all.
		assertEquals(2 * Acquisition.SHOT_DESC_SIZE, accessor.getTriggerDescSize());
		accessor.close();

		// 180 bytes of description make 2.5 triggers of 72 bytes, so opening fails with an
		// InconsistentFileAccessor as cause.
		Files.write(acq.resolve("acq_desc.bin"), new byte[Acquisition.SHOT_DESC_SIZE * 5]);
		AppliRuntimeException inconsistent = assertThrows(AppliRuntimeException.class, () -> new AcqAccessorImpl42(acq.toString()));
		assertTrue(inconsistent.getCause() instanceof InconsistentFileAccessor);

		Path noAd = Acquisition.create(dir.resolve("b"), new float[] {0.5f}, new short[] {10});
		Files.delete(noAd.resolve("acq_ad.bin"));
		assertThrows(FileNotFoundException.class, () -> new AcqAccessorImpl42(noAd.toString()));
		assertThrows(FileNotFoundException.class, () -> ControlDataDescSaveEx.createFromXmlFile(dir.resolve("none.xml").toString()));
	}

	@Test
	void readByTrigger() throws Exception
	{
		AcqAccessorImpl42 accessor = Acquisition.opened(Acquisition.create(dir, new float[] {0, 1, 2, 3}, new short[] {10, 20, 30, 40}), 3);

		// Position 2.4 gives trigger 2: its position as a float at byte 0, then one short per
		// shot, 30 + 0 and 30 + 1.
		ByteBuffer amplitudes = accessor.getData(new float[] {2.4f}, Acquisition.peak(8), BOTH_SHOTS, null, null, null, null, null);
		assertEquals(2f, amplitudes.getFloat(0));
		assertEquals(30, amplitudes.getShort(4));
		assertEquals(31, amplitudes.getShort(6));

		// Position 0.1 gives trigger 0: the first buffer holds amplitudes (10 for shot 0), the
		// second distances (1000 + 1 for shot 1).
		ByteBuffer[] ampDist = accessor.getDataAmpDist(new float[] {0.1f}, Acquisition.peak(8), BOTH_SHOTS, null, null, null, null, null);
		assertEquals(10, ampDist[0].getShort(4));
		assertEquals(1001, ampDist[1].getShort(6));

		// Positions 1 to 2 take the triggers at 1 and 2; for shot 0, the second (t = 2) has
		// distance 1000 + 20.
		ArrayList<AcqAccessor.Trigger> triggers = accessor.getTriggers(new float[] {1f}, new float[] {2f}, false);
		assertEquals(2, triggers.size());
		ByteBuffer second = accessor.getData(triggers.get(1), Acquisition.peak(9), BOTH_SHOTS, null, null, null, null, null);
		assertEquals(1020, second.getShort(4));
		accessor.close();
	}

	@Test
	void coderAndAscanByTrigger() throws Exception
	{
		AcqAccessorImpl42 accessor = Acquisition.opened(Acquisition.create(dir, new float[] {0, 1, 2}, new short[] {10, 20, 30}), 3);
		AcqAccessorImpl.DataRef coder = Acquisition.ref(DataDesc.TYPE_CODER, 0, 0, new int[] {1});
		// a trigger: its position, then the values of each shot; read as the program reads them
		ByteBuffer coders = accessor.getData(new float[] {1}, new float[] {2}, coder, BOTH_SHOTS, null, null, null, null, null);
		float[] values = new float[6];
		ByteBufferUtil.get(values, 0, 6, coders, 0);
		// Triggers 1 and 2 each give their position and then coder t + s / 2 for shots 0 and 1: 1,
		// 1, 1.5 and 2, 2, 2.5.
		assertArrayEquals(new float[] {1, 1, 1.5f, 2, 2, 2.5f}, values);

		AcqAccessorImpl.DataRef ascan = Acquisition.ref(DataDesc.TYPE_ASCAN_SOMME, 0, 0, new int[] {Acquisition.ASCAN});
		ByteBuffer ascans = accessor.getData(new float[] {2}, new float[] {2}, ascan, BOTH_SHOTS, null, null, null, null, null);
		short[] points = new short[2 * Acquisition.ASCAN];
		// The A-scan shorts start after the 4-byte position; at trigger 2, point k of shot s is
		// 200 + 10 s + k, so index 15 (shot 1, k = 7) is 217.
		ByteBufferUtil.get(points, 0, points.length, ascans, 4);
		assertEquals(200, points[0]);
		assertEquals(217, points[15]);
		accessor.close();
	}

	@Test
	void anEchoThatWasNotSavedReadsAsNothing() throws Exception
	{
		AcqAccessorImpl42 accessor = Acquisition.opened(Acquisition.create(dir, new float[] {0, 1}, new short[] {10, 20}), 3);
		// Echo rank 2 would be a third echo, but Acquisition saves two, so the read gives null.
		AcqAccessorImpl.DataRef thirdEcho = Acquisition.ref(DataDesc.TYPE_PIC_RESULT_AMPLITUDE, 2, -1, null);
		assertNull(accessor.getData(new float[] {0}, new float[] {1}, thirdEcho, BOTH_SHOTS, null, null, null, null, null));
		accessor.close();
	}

	@Test
	void gridGivesTheLastOrAllTriggersOfACell() throws Exception
	{
		// cells are centred on 0, 1, 2: triggers 1 and 2 fall in cell 1, the first is the loudest
		Path acq = Acquisition.create(dir, new float[] {0, 0.9f, 1.1f, 2}, new short[] {10, 90, 30, 40});
		AcqAccessorImpl42 accessor = new AcqAccessorImpl42(acq.toString());
		accessor.createGridBinFile(Acquisition.axis(2), null, null, false);
		accessor.close();

		short[] lastTrigger = cells(acq, 2);
		// Read with 2, cell 1 holds trigger 2 (30, 31); read with 3, it holds trigger 1 (90, 91),
		// the larger amplitude of the cell's two triggers.
		assertArrayEquals(new short[] {10, 11, 30, 31, 40, 41}, lastTrigger);
		short[] allTriggers = cells(acq, 3);
		assertArrayEquals(new short[] {10, 11, 90, 91, 40, 41}, allTriggers);
	}

	private static short[] cells(Path acq, int criterion) throws Exception
	{
		AcqAccessorImpl42 accessor = new AcqAccessorImpl42(acq.toString());
		accessor.initialize(criterion);
		AcqAccessorImpl.DataRef amplitude = Acquisition.peak(8);
		int size = accessor.getDataSize(new int[] {0}, new int[] {2}, amplitude, BOTH_SHOTS, null);
		ByteBuffer buffer = ByteBuffer.allocateDirect(size).order(java.nio.ByteOrder.nativeOrder());
		accessor.fillData(new int[] {0}, new int[] {2}, amplitude, BOTH_SHOTS, buffer, false);
		accessor.close();
		// Cells 0 to 2 with two shots give 6 shorts, one amplitude per cell and shot.
		short[] values = new short[size / 2];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = buffer.getShort(2 * i);
		}
		return values;
	}

	@Test
	void echoChosenByShotWithHighResolutionDistances() throws Exception
	{
		AcqAccessorImpl42 accessor = Acquisition.opened(Acquisition.create(dir, new float[] {0, 1}, new short[] {10, 20}, true), 3);
		AcqAccessorImpl.DataRef secondEcho = Acquisition.peak(8);
		// Echo rank 1 for each shot; with hd each echo holds three shorts, the third a
		// high-resolution distance.
		secondEcho.setIdInDataTab(new int[] {1, 1});
		ByteBuffer amplitudes = accessor.getData(new float[] {1}, secondEcho, BOTH_SHOTS, null, null, null, null, null);
		// Trigger 1, echo 1: 20 + s + 5, so 25 and 26; its shot 1 distance is 1000 + 10 + 1 + 5 =
		// 1016.
		assertEquals(25, amplitudes.getShort(4));
		assertEquals(26, amplitudes.getShort(6));
		ByteBuffer[] ampDist = accessor.getDataAmpDist(new float[] {1}, secondEcho, BOTH_SHOTS, null, null, null, null, null);
		assertEquals(25, ampDist[0].getShort(4));
		assertEquals(1016, ampDist[1].getShort(6));
		accessor.close();
	}

	/**
	 * Reads shot 1 alone at the position on a freshly opened accessor and gives its first-echo
	 * amplitude, or -1 when the read gives null.
	 */
	private static short amplitudeAt(Path acq, float position) throws Exception
	{
		AcqAccessorImpl42 accessor = new AcqAccessorImpl42(acq.toString());
		accessor.initialize(0);
		ByteBuffer data = accessor.getData(new float[] {position}, Acquisition.peak(8), new int[] {1}, null, null, null, null, null);
		accessor.close();
		return data == null ? -1 : data.getShort(4);
	}

	@Test
	void zoneIsDeletedAndAcquisitionsConcatenated() throws Exception
	{
		// An application is set only when none is set yet, so one set earlier is kept.
		if (ApplicationServeur.getApplication() == null)
		{
			ApplicationServeur.setApplication(new AcquireApplication(), new String[0]);
		}
		Path acq = Acquisition.create(dir.resolve("root"), new float[] {0, 1, 2, 3}, new short[] {10, 20, 30, 40});
		AcqAccessorTools.AcqZone zone = new AcqAccessorTools.AcqZone();
		zone.scanBegin = 0.5f;
		zone.scanEnd = 2.5f;
		// The zone from 0.5 to 2.5 holds the triggers at 1 and 2. Those at 0 and 3 remain, with
		// shot 1 amplitudes 11 and 41, and 1.5 finds nothing.
		new AcqAccessorTools().deleteAcqPart(Acquisition.opened(acq, 3), zone);

		AcqAccessorImpl42 kept = new AcqAccessorImpl42(acq.toString());
		assertEquals(2, kept.getNbTrigger());
		kept.close();
		assertEquals(11, amplitudeAt(acq, 0));
		assertEquals(41, amplitudeAt(acq, 3));
		assertEquals(-1, amplitudeAt(acq, 1.5f));

		Path added = Acquisition.create(dir.resolve("added"), new float[] {1, 2}, new short[] {70, 80});
		// The added triggers at 1 and 2, amplitudes 70 and 80, make 4 triggers again, read back as
		// 71 and 81, with 41 still at 3.
		assertTrue(new AcqAccessorTools().concatAcq(Acquisition.opened(acq, 3), added.toString()));
		AcqAccessorImpl42 all = new AcqAccessorImpl42(acq.toString());
		assertEquals(4, all.getNbTrigger());
		all.close();
		assertEquals(71, amplitudeAt(acq, 1));
		assertEquals(81, amplitudeAt(acq, 2));
		assertEquals(41, amplitudeAt(acq, 3));
	}
}
