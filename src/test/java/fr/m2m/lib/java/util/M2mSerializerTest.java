package fr.m2m.lib.java.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class M2mSerializerTest
{
	@TempDir
	Path dir;

	@Test
	void encryptedXmlRoundTrip() throws Exception
	{
		File file = dir.resolve("p.xml").toFile();
		new M2mSerializer().doSerialize(new Point(3, 4), file);
		assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("<?xml"));
		assertEquals(new Point(3, 4), new M2mSerializer().doLoad(file));
		assertTrue(file.exists());
		assertFalse(new File(file.getPath() + ".copy").exists());
	}

	@Test
	void plainBinaryRoundTrip()
	{
		File file = dir.resolve("p.bin").toFile();
		M2mSerializer serializer = new M2mSerializer(M2mSerializer.M2MSERIALIZERMODECSV);
		serializer.setCrypto(false);
		serializer.doSerialize(new int[] {1, 2, 3}, file);
		assertArrayEquals(new int[] {1, 2, 3}, (int[]) serializer.doLoad(file));
		assertNull(serializer.doLoad(dir.resolve("none").toFile()));
	}
}
