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
 * one carto axis, two echoes (amplitude, distance and, with hd, high resolution distance), and a shot's
 * data: an int, a coder value and an A-scan of ASCAN points. Trigger t, shot s, echo e: amplitude
 * amplitudes[t] + s + 5 e, distance 1000 + 10 t + s + 5 e, high resolution distance 2000 + 10 t + s + 5 e,
 * int 100 t + s, coder t + s / 2, A-scan point k 100 t + 10 s + k.
 */
public final class Acquisition
{
	static final int SHOTS = 2;
	static final int ASCAN = 8;
	/**
	 * Per shot: int shot, long data offset, long ad offset (20), float position (4), three int
	 * sizes (12) = 36, as put below.
	 */
	static final int SHOT_DESC_SIZE = 20 + 4 + 3 * 4;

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
		// Amplitude and distance shorts, plus the high resolution distance when hd is set.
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
			values.setDataDescSaves(new DataDescSave[] {data(DataDesc.TYPE_TIME_CODER, 1, DataDesc.CLASSTYPE_INT),
					data(DataDesc.TYPE_CODER, 1, DataDesc.CLASSTYPE_FLOAT), data(DataDesc.TYPE_ASCAN_SOMME, ASCAN, DataDesc.CLASSTYPE_SHORT)});
			shots[s].setDataSave(values);
		}
		desc.setShotDescSaves(shots);
		new XmlWriter(new XmlClassLoader()).write(desc, dir.resolve("acq_desc.xml").toString());

		int n = positions.length;
		// For 3 triggers without hd: 216, 48 and 144 bytes; data holds 4 + 4 + 16 = 24 bytes a
		// shot.
		ByteBuffer descBin = buffer(n * SHOTS * SHOT_DESC_SIZE);
		ByteBuffer ad = buffer(n * SHOTS * 2 * valuesByEcho * 2);
		ByteBuffer data = buffer(n * SHOTS * (8 + 2 * ASCAN));
		for (int t = 0; t < n; t++)
		{
			for (int s = 0; s < SHOTS; s++)
			{
				// Offsets are taken before the shot's values are put, so each points at its own
				// start; the sizes 4, 4 and 16 match the int, float and A-scan.
				descBin.putInt(s).putLong(data.position()).putLong(ad.position()).putFloat(positions[t]).putInt(4).putInt(4).putInt(2 * ASCAN);
				for (int e = 0; e < 2; e++)
				{
					ad.putShort((short) (amplitudes[t] + s + 5 * e)).putShort((short) (1000 + 10 * t + s + 5 * e));
					if (hd)
					{
						ad.putShort((short) (2000 + 10 * t + s + 5 * e));
					}
				}
				data.putInt(100 * t + s).putFloat(t + s / 2f);
				for (int k = 0; k < ASCAN; k++)
				{
					data.putShort((short) (100 * t + 10 * s + k));
				}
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
		// The whole backing array is written, so every buffer is sized to be filled exactly.
		Files.write(file, content.array());
	}

	/** Amplitude (or distance) reading of the first echo. */
	static AcqAccessorImpl.DataRef peak(int type)
	{
		return ref(type, 0, -1, null);
	}

	/** Reading of the data of a type and rank, from idInArray on over the lengths (-1, null: not an array). */
	static AcqAccessorImpl.DataRef ref(int type, int idInData, int idInArray, int[] lengths)
	{
		AcqAccessorImpl.DataRef ref = AcqAccessorImpl.createDataRef();
		ref.init(type, idInData, 1, idInArray, lengths, 1);
		return ref;
	}

	/** Opens the acquisition to be read by trigger, its grid file (cells 0 to length) made first. */
	public static AcqAccessorImpl42 opened(Path acq, int length) throws Exception
	{
		AcqAccessorImpl42 accessor = new AcqAccessorImpl42(acq.toString());
		// The grid file is made and closed by one accessor before a new one initializes from it.
		accessor.createGridBinFile(axis(length), null, null, false);
		accessor.close();
		accessor = new AcqAccessorImpl42(acq.toString());
		accessor.initialize(0);
		return accessor;
	}

	/** A grid on the primary axis from 0 to length, cells of 1 centred on 0, 1, … length. */
	public static AcqAccessorImpl.GridAxis[] axis(int length)
	{
		AcqAccessorImpl.GridAxis[] axes = AcqAccessorImpl.createGridAxis(1);
		axes[0].setWindow(0, length, 1, 0);
		return axes;
	}
}
