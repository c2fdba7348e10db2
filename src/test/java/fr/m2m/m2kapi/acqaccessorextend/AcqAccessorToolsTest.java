package fr.m2m.m2kapi.acqaccessorextend;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.deli.application.main.ApplicationServeur;
import fr.m2m.application.main.AcquireApplication;

class AcqAccessorToolsTest
{
	@TempDir
	Path dir;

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
		if (ApplicationServeur.getApplication() == null)
		{
			ApplicationServeur.setApplication(new AcquireApplication(), new String[0]);
		}
		Path acq = Acquisition.create(dir.resolve("root"), new float[] {0, 1, 2, 3}, new short[] {10, 20, 30, 40});
		AcqAccessorTools.AcqZone zone = new AcqAccessorTools.AcqZone();
		zone.scanBegin = 0.5f;
		zone.scanEnd = 2.5f;
		new AcqAccessorTools().deleteAcqPart(Acquisition.opened(acq, 3), zone);

		AcqAccessorImpl42 kept = new AcqAccessorImpl42(acq.toString());
		assertEquals(2, kept.getNbTrigger());
		kept.close();
		assertEquals(11, amplitudeAt(acq, 0));
		assertEquals(41, amplitudeAt(acq, 3));
		assertEquals(-1, amplitudeAt(acq, 1.5f));

		Path added = Acquisition.create(dir.resolve("added"), new float[] {1, 2}, new short[] {70, 80});
		assertTrue(new AcqAccessorTools().concatAcq(Acquisition.opened(acq, 3), added.toString()));
		AcqAccessorImpl42 all = new AcqAccessorImpl42(acq.toString());
		assertEquals(4, all.getNbTrigger());
		all.close();
		assertEquals(71, amplitudeAt(acq, 1));
		assertEquals(81, amplitudeAt(acq, 2));
		assertEquals(41, amplitudeAt(acq, 3));
	}
}
