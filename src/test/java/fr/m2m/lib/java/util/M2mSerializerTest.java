package fr.m2m.lib.java.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class M2mSerializerTest
{
	@TempDir
	Path dir;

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
