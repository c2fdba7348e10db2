/*
 * Checks the disk-image classes built through DiskimageFactory in three ways: supplementary data
 * expanded into a file description, a description written to XML and read back, and binary files
 * written by an acquisition and then read by cell through an accessor. Each test builds its
 * objects with the two helpers, which fix the value sizes so that the expected names and byte
 * offsets can be traced. The binary test sets its system properties before it creates the image.
 * It works only inside the JUnit temporary folder.
 */
package fr.callarex.diskimageextend;

import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.callarex.diskimage.ControleInfo;
import fr.callarex.diskimage.DataDesc;
import fr.callarex.diskimage.DataInfo;
import fr.callarex.diskimage.DataSuppInfo;
import fr.callarex.diskimage.DiskimageFactory;
import fr.callarex.diskimage.FileDesc;
import fr.callarex.diskimage.GroupInfo;
import fr.callarex.diskimage.PorteInfo;
import fr.callarex.diskimage.RafaleInfo;
import fr.callarex.diskimage.SequenceInfo;
import fr.deli.xml.dtd2java.XmlClassLoader;
import fr.deli.xml.dtd2java.XmlReader;
import fr.deli.xml.dtd2java.XmlWriter;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImpl;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImplOld;

class DiskImageTest
{
	/**
	 * JUnit gives each test a new folder, so the XML and binary files of one test are never seen
	 * by another.
	 */
	@TempDir
	Path dir;

	/**
	 * Builds a one-value, four-byte data info with the given name, unit and expand flag. The first
	 * test passes true for a name that must receive its suffixes and false for a name that already
	 * carries one.
	 */
	private static DataInfo data(String name, boolean expand, String unit) throws Exception
	{
		DataInfo info = DiskimageFactory.createDataInfo();
		info.setName(name);
		info.setExpandName(expand);
		info.setNbBytesByValue(4);
		info.setNbValues(1);
		info.setClassType(4);
		info.setUnit(unit);
		return info;
	}

	/**
	 * Builds file number numFile with a single two-byte data description of nbValues values. One
	 * cell of that file therefore takes 2 × nbValues bytes, which is 4 bytes in the binary test
	 * with its two shots a cell.
	 */
	private static FileDesc file(int numFile, String dataName, int nbValues) throws Exception
	{
		FileDesc file = DiskimageFactory.createFileDesc();
		file.setNumFile(numFile);
		DataDesc data = DiskimageFactory.createDataDesc();
		data.setName(dataName);
		data.setNbBytesByValue(2);
		data.setNbValues(nbValues);
		file.addDataDescs(data);
		return file;
	}

	@Test
	void supplementaryDataGetTheirFiles() throws Exception
	{
		UsDiskImageImplEx image = (UsDiskImageImplEx) DiskimageFactory.createUsDiskImageImpl();
		ControleInfo control = DiskimageFactory.createControleInfo();
		DataSuppInfo supp = DiskimageFactory.createDataSuppInfo();
		GroupInfo group = DiskimageFactory.createGroupInfo();
		group.setDataInfos(new DataInfo[] {data("temp", true, "C"), data("speed_R000S000T000V000", false, "m/s")});
		supp.setGroupInfos(new GroupInfo[] {group});
		control.setDataSuppInfo(supp);
		image.setControleInfo(control);

		// The expected names show that the expanded "temp" gets one description for each T index,
		// 000 and 001. "speed", which already has its suffix, keeps its name and is the only one
		// that appears in the out names and units.
		image.buildDiskImage(2, 1, new int[] {2});
		FileDesc built = image.getDiskImage().getFileDescs(0);
		assertEquals(10, built.getNumFile());
		assertEquals("temp_R000S000T000V000", built.getDataDescs(0).getName());
		assertEquals("temp_R000S000T001V000", built.getDataDescs(1).getName());
		assertEquals("speed_R000S000T000V000", built.getDataDescs(2).getName());
		assertArrayEquals(new String[] {"speed"}, built.getDataOutNames());
		assertArrayEquals(new String[] {"m/s"}, built.getDataUnits());

		// Worked values with a count of 1: 2 gives 4, 1 gives 5, 4 gives 6 and 8 gives 7. Value 3
		// with a count of 0 is rejected with IllegalStateException.
		assertEquals(4, UsDiskImageImplEx.getNumFile(2, 1));
		assertEquals(5, UsDiskImageImplEx.getNumFile(1, 1));
		assertEquals(6, UsDiskImageImplEx.getNumFile(4, 1));
		assertEquals(7, UsDiskImageImplEx.getNumFile(8, 1));
		assertThrows(IllegalStateException.class, () -> UsDiskImageImplEx.getNumFile(3, 0));
	}

	@Test
	void descriptionIsWrittenAndReadBack() throws Exception
	{
		UsDiskImageImplEx image = (UsDiskImageImplEx) DiskimageFactory.createUsDiskImageImpl();
		image.setNbCol(4);
		image.setNbRow(1);
		image.setColDim("D_distance");
		image.setRowDim("D_angle");
		image.setColStep(2.5);
		// File 0 holds one amplitude value and file 2 a 256-value a-scan. The gate widths start at
		// zero, so the {256, 256} read back can only come from file 2's value count.
		image.getDiskImage().setFileDescs(new FileDesc[] {file(0, "ampl", 1), file(2, "ascan", 256)});
		PorteInfo gate = DiskimageFactory.createPorteInfo();
		gate.setGateWidths(new double[] {0, 0});
		SequenceInfo sequence = DiskimageFactory.createSequenceInfo();
		sequence.setPorteInfos(new PorteInfo[] {gate});
		RafaleInfo salvo = DiskimageFactory.createRafaleInfo();
		salvo.setSequenceInfos(new SequenceInfo[] {sequence});
		ControleInfo control = DiskimageFactory.createControleInfo();
		control.setRafaleInfos(new RafaleInfo[] {salvo});
		image.setControleInfo(control);

		String xml = dir.resolve("config.xml").toString();
		new XmlWriter(new XmlClassLoader()).write(image, xml);
		// The relative path is checked after the write, so it is writing that sets it.
		assertEquals("/config_files/acqui_", image.getDiskImage().getRelativePath());

		UsDiskImageImplEx read = (UsDiskImageImplEx) new XmlReader(new XmlClassLoader()).read(dir.resolve("config.xml").toUri().toURL());
		// Reading back resolves the relative path against the XML file's folder, adds the
		// _secondary and _primary suffixes to the column and row dimensions, and gives FileDescEx
		// file descriptions.
		assertEquals(dir + "/config_files/acqui_", read.getDiskImage().getFullFileName());
		assertEquals("D_distance_secondary", read.getColDim());
		assertEquals("D_angle_primary", read.getRowDim());
		assertEquals(4, read.getNbCol());
		assertEquals(2.5, read.getColStep());
		assertEquals("ascan", read.getDiskImage().getFileDescs(1).getDataDescs(0).getName());
		assertTrue(read.getDiskImage().getFileDescs(1) instanceof FileDescEx);
		// the gate widths take the number of points of the gate's a-scan file
		assertArrayEquals(new double[] {256, 256}, read.getControleInfo().getRafaleInfos(0).getSequenceInfos(0).getPorteInfos()[0].getGateWidths());
	}

	@Test
	void binariesAreWrittenThenReadByCell() throws Exception
	{
		System.setProperty("system.disk.blocwritingsize", "64");
		System.setProperty("fr.callarex.diskimage.memoryCacheMo", "16");
		System.setProperty("fr.callarex.diskimage.memoryUndivisibleMo", "1");
		DiskImageImplEx image = (DiskImageImplEx) DiskimageFactory.createDiskImageImpl();
		image.setNbCol(4);
		image.setNbRow(1);
		// gate 0: amplitudes in file 0, distances in file 1; one value a shot, two shots a cell
		image.setFileDescs(new FileDesc[] {file(0, "ampl", 2), file(1, "dist", 2)});
		((FileDescEx) image.getFileDescs(0)).setDefaultValue(Short.valueOf((short) 1));
		((FileDescEx) image.getFileDescs(1)).setDefaultValue(Short.valueOf(Short.MAX_VALUE));
		String root = dir.resolve("acqui_").toString();
		// initAcqui, debutAcqui and finAcqui are called in this order with no shots in between, so
		// the files hold only default values. acqui_D1.bin is 4 columns × 1 row × 4 bytes = 16
		// bytes.
		image.initAcqui(root);
		image.debutAcqui();
		image.finAcqui();
		assertEquals(16, Files.size(dir.resolve("acqui_D1.bin")));

		// the acquisition stores cell 2
		try (RandomAccessFile distances = new RandomAccessFile(dir.resolve("acqui_D2.bin").toFile(), "rw"))
		{
			// Cell 2 begins at byte 2 × 4 because each cell is two shorts, written in native byte
			// order.
			ByteBuffer cell = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) 130).putShort((short) 140);
			distances.seek(2 * 4);
			distances.write(cell.array());
		}

		AcqAccessorImplOld accessor = new AcqAccessorImplOld();
		accessor.setDiskImage(image);
		accessor.setNbGates(1);
		accessor.setGatesBeginsPts(new int[] {100});
		accessor.setCellSizes(new int[][] {{4, 4, 0, 0}});
		AcqAccessorImpl.GridAxis[] axes = AcqAccessorImpl.createGridAxis(1);
		// The window runs from 0 to 40 in steps of 10, which gives the four cells of the four
		// columns.
		axes[0].setWindow(0, 40, 10, 0);
		accessor.setGridAxisTab(axes);
		accessor.initialize(0);

		AcqAccessorImpl.DataRef distance = AcqAccessorImpl.createDataRef();
		distance.init(9, 0, 1, -1, null, 1);
		// Position 25 lies in the cell from 20 to 30, which is cell 2. The buffer begins with the
		// position as a float, followed by the stored distances less the gate begin of 100: 130
		// gives 30 and 140 gives 40.
		ByteBuffer read = accessor.getData(new float[] {25}, distance, new int[] {0, 1}, null, null, 0);
		assertEquals(25f, read.getFloat(0));
		assertEquals(30, read.getShort(4));
		assertEquals(40, read.getShort(6));
		AcqAccessorImpl.DataRef amplitude = AcqAccessorImpl.createDataRef();
		amplitude.init(8, 0, 1, -1, null, 1);
		// Cell 0 (position 5) was never written, so the defaults come back. With {1} only the
		// second shot is returned, giving 1 for amplitudes and Short.MAX_VALUE for distances; that
		// value is not shifted by the gate begin.
		read = accessor.getData(new float[] {5}, amplitude, new int[] {1}, null, null, 0);
		assertEquals(1, read.getShort(4));
		read = accessor.getData(new float[] {5}, distance, new int[] {1}, null, null, 0);
		assertEquals(Short.MAX_VALUE, read.getShort(4));
		// a data type whose file the acquisition has not gives nothing
		AcqAccessorImpl.DataRef unsaved = AcqAccessorImpl.createDataRef();
		unsaved.init(5, 0, 1, -1, null, 1);
		assertNull(accessor.getData(new float[] {5}, unsaved, new int[] {1}, null, null, 0));

		// a cell beyond 2 GB in its file
		AcqAccessorImpl.GridAxis[] wide = AcqAccessorImpl.createGridAxis(1);
		// A window 1e10 long with a step of 10 puts position 6e9 in cell 6e8. Its byte offset of
		// 6e8 × 4 = 2.4e9 is beyond Integer.MAX_VALUE, so the seek below uses a long.
		wide[0].setWindow(0, 1e10, 10, 0);
		accessor.setGridAxisTab(wide);
		try (RandomAccessFile distances = new RandomAccessFile(dir.resolve("acqui_D2.bin").toFile(), "rw"))
		{
			distances.seek((long) (6e9f / 10) * 4);
			distances.write(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) 150).putShort((short) 160).array());
		}
		read = accessor.getData(new float[] {6e9f}, distance, new int[] {1}, null, null, 0);
		// With {1} only the second shot is read: 160 − 100 = 60.
		assertEquals(60, read.getShort(4));
		accessor.close();

		// with inversion, a cell's middle is mirrored inside its window
		wide[0].setWindow(10, 20, 2, 0);
		// The window runs from 10 to 20 with a step of 2, so cell 0 spans 10 to 12 with its middle
		// at 11. Mirrored in the window this gives 10 + 20 − 11 = 19.
		assertEquals(19, wide[0].getMiddleCartoPosition(0, true));
	}
}
