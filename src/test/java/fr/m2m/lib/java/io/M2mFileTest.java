/*
 * Checks the M2m file reader and writer in buffered and memory-mapped mode. It also checks the
 * MFile helpers that copy, compare, move and delete folder trees and write text. Two checks rely
 * on Linux devices: /dev/shm as a second file system and /dev/full, which fails every write as if
 * the disk were full.
 */
package fr.m2m.lib.java.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class M2mFileTest
{
	@TempDir
	Path dir;

	private static byte[] values(int from, int n)
	{
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
		{
			b[i] = (byte) (from + i);
		}
		return b;
	}

	/**
	 * Writes 1..10, then offset 5 and length 10 of 50..69, which is 55..64, 20 bytes in all.
	 * read(7, 5) gives indexes 7 to 11, that is 8, 9, 10, 55, 56. read(part, 12, 3) fills only
	 * part's first 3 bytes, with 57, 58, 59.
	 */
	private void writeAndReadBack(boolean mapped) throws Exception
	{
		String name = dir.resolve("data" + mapped + ".bin").toString();
		M2mFileWriter writer = new M2mFileWriter(name, mapped);
		writer.write(values(1, 10));
		writer.write(values(50, 20), 5, 10);
		assertEquals(20, writer.getPosition());
		writer.close();

		M2mFileReader reader = new M2mFileReader(name, mapped);
		byte[] expected = new byte[20];
		System.arraycopy(values(1, 10), 0, expected, 0, 10);
		System.arraycopy(values(55, 10), 0, expected, 10, 10);
		assertArrayEquals(expected, reader.read());
		assertArrayEquals(new byte[] {8, 9, 10, 55, 56}, reader.read(7, 5));
		byte[] part = new byte[8];
		reader.read(part, 12, 3);
		assertArrayEquals(new byte[] {57, 58, 59, 0, 0, 0, 0, 0}, part);
		reader.close();
	}

	@Test
	void bufferedWriteThenRead() throws Exception
	{
		writeAndReadBack(false);
	}

	@Test
	void mappedWriteThenRead() throws Exception
	{
		writeAndReadBack(true);
	}

	@Test
	void folderTreeCopyCompareMoveDelete() throws Exception
	{
		MFile src = new MFile(dir.resolve("src").toString());
		new MFile(src, "sub").mkdirs();
		MFile.writeTabByteInFile(new MFile(new MFile(src, "sub"), "a.bin").getPath(), values(0, 100));
		MFile copy = new MFile(dir.resolve("copy").toString());
		// Destination comes first and source second; with a null listener the copy still runs.
		MFile.xcopy(copy, src, (MFile.ListenerWorkOnFiles) null);
		MFile copied = new MFile(new MFile(copy, "sub"), "a.bin");
		assertEquals(0, copied.isSameOf(new MFile(new MFile(src, "sub"), "a.bin")));
		MFile.writeTabByteInFile(copied.getPath(), values(1, 100));
		// Each of the 100 bytes now differs by one, and isSameOf gives 100 where it gave 0 for
		// equal files.
		assertEquals(100, copied.isSameOf(new MFile(new MFile(src, "sub"), "a.bin")));

		MFile moved = new MFile(dir.resolve("moved").toString());
		MFile.xmove(moved, copy, (MFile.ListenerWorkOnFiles) null);
		assertFalse(copy.exists());
		assertArrayEquals(values(1, 100), MFile.readTabByteFromFile(new MFile(new MFile(moved, "sub"), "a.bin").getPath()));
		// onto another file system, where a rename cannot move the files
		MFile elsewhere = new MFile(new MFile(Files.createTempDirectory(Path.of("/dev/shm"), "moved").toString()), "moved");
		MFile.xmove(elsewhere, moved, (MFile.ListenerWorkOnFiles) null);
		assertFalse(moved.exists());
		assertArrayEquals(values(1, 100), MFile.readTabByteFromFile(new MFile(new MFile(elsewhere, "sub"), "a.bin").getPath()));
		assertTrue(new MFile(elsewhere.getParent()).deleteDir());
	}

	@Test
	void textHelpersReplaceAndWrite()
	{
		assertEquals("/data/data/x", MFile.replaceAll("/d/d/x", "/d", "/data"));
		assertEquals("abc", MFile.replaceAll("abc", "", "-"));
		// a full disk is reported
		assertThrows(IOException.class, () -> MFile.writeStringToFile("/dev/full", "text"));
	}
}
