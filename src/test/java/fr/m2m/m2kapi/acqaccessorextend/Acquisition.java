package fr.m2m.m2kapi.acqaccessorextend;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import fr.deli.xml.dtd2java.XmlClassLoader;
import fr.deli.xml.dtd2java.XmlWriter;
import fr.m2m.m2kapi.acqaccessor.ADSave;
import fr.m2m.m2kapi.acqaccessor.AcqaccessorFactory;
import fr.m2m.m2kapi.acqaccessor.ControlDataDescSave;
import fr.m2m.m2kapi.acqaccessor.DataDescSave;
import fr.m2m.m2kapi.acqaccessor.DataSave;
import fr.m2m.m2kapi.acqaccessor.ShotDescSave;

/**
 * Writes a small acquisition (format 4.2) in the layout AcqAccessorImpl42 reads: two shots a trigger,
 * one carto axis, two echoes (amplitude, distance and, with hd, high resolution distance) and one int
 * a shot. Trigger t, shot s, echo e: amplitude amplitudes[t] + s + 5 e, distance 1000 + 10 t + s + 5 e,
 * high resolution distance 2000 + 10 t + s + 5 e, data value 100 t + s.
 */
public final class Acquisition
{
	static final int SHOTS = 2;
	static final int SHOT_DESC_SIZE = 20 + 4 + 4;

	private Acquisition()
	{
	}

	private static DataDescSave data(int type, int nbValue, int classType)
	{
		DataDescSave d = AcqaccessorFactory.createDataDescSave();
		d.setType(type);
		d.setNbValue(nbValue);
		d.setClassType(classType);
		return d;
	}

	public static Path create(Path dir, float[] positions, short[] amplitudes) throws Exception
	{
		return create(dir, positions, amplitudes, false);
	}

	static Path create(Path dir, float[] positions, short[] amplitudes, boolean hd) throws Exception
	{
		int valuesByEcho = hd ? 3 : 2;
		Files.createDirectories(dir);
		ControlDataDescSave desc = AcqaccessorFactory.createControlDataDescSave();
		desc.setNbCartoByShot(1);
		ShotDescSave[] shots = new ShotDescSave[SHOTS];
		for (int s = 0; s < SHOTS; s++)
		{
			shots[s] = AcqaccessorFactory.createShotDescSave();
			ADSave ad = AcqaccessorFactory.createADSave();
			DataDescSave peaks = data(DataDesc.TYPE_PEAK_DATA_SAVE, 4, DataDesc.CLASSTYPE_SHORT);
			DataDescSave distanceHd = data(DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 1, DataDesc.CLASSTYPE_SHORT);
			ad.setDataDescSaves(hd ? new DataDescSave[] {peaks, distanceHd, distanceHd} : new DataDescSave[] {peaks});
			shots[s].setADSave(ad);
			DataSave values = AcqaccessorFactory.createDataSave();
			values.setDataDescSaves(new DataDescSave[] {data(DataDesc.TYPE_TIME_CODER, 1, DataDesc.CLASSTYPE_INT)});
			shots[s].setDataSave(values);
		}
		desc.setShotDescSaves(shots);
		new XmlWriter(new XmlClassLoader()).write(desc, dir.resolve("acq_desc.xml").toString());

		int n = positions.length;
		ByteBuffer descBin = buffer(n * SHOTS * SHOT_DESC_SIZE);
		ByteBuffer ad = buffer(n * SHOTS * 2 * valuesByEcho * 2);
		ByteBuffer data = buffer(n * SHOTS * 4);
		for (int t = 0; t < n; t++)
		{
			for (int s = 0; s < SHOTS; s++)
			{
				descBin.putInt(s).putLong(data.position()).putLong(ad.position()).putFloat(positions[t]).putInt(4);
				for (int e = 0; e < 2; e++)
				{
					ad.putShort((short) (amplitudes[t] + s + 5 * e)).putShort((short) (1000 + 10 * t + s + 5 * e));
					if (hd)
					{
						ad.putShort((short) (2000 + 10 * t + s + 5 * e));
					}
				}
				data.putInt(100 * t + s);
			}
		}
		write(dir.resolve("acq_desc.bin"), descBin);
		write(dir.resolve("acq_ad.bin"), ad);
		write(dir.resolve("acq_data.bin"), data);
		return dir;
	}

	private static ByteBuffer buffer(int size)
	{
		return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
	}

	private static void write(Path file, ByteBuffer content) throws IOException
	{
		Files.write(file, content.array());
	}

	/** Amplitude (or distance) reading of one echo for both shots. */
	static AcqAccessorImpl.DataRef peak(int type)
	{
		AcqAccessorImpl.DataRef ref = AcqAccessorImpl.createDataRef();
		ref.init(type, 0, 1, -1, null, 1);
		return ref;
	}

	/** A grid on the primary axis from 0 to length, cells of 1 centred on 0, 1, … length. */
	public static AcqAccessorImpl.GridAxis[] axis(int length)
	{
		AcqAccessorImpl.GridAxis[] axes = AcqAccessorImpl.createGridAxis(1);
		axes[0].setWindow(0, length, 1, 0);
		return axes;
	}
}
