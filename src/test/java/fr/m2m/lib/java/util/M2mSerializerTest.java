/*
 * Checks that M2mSerializer in binary mode, without encryption, reads back the object it wrote,
 * and gives null for a file that does not exist. It also checks that Crypter refuses a key shorter
 * than 8 characters.
 */
package fr.m2m.lib.java.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.deli.application.errtrace.AppliException;
import fr.m2m.crypto.Crypter;

class M2mSerializerTest
{
	@TempDir
	Path dir;

	@Test
	void plainBinaryRoundTrip()
	{
		File file = dir.resolve("p.bin").toFile();
		M2mSerializer serializer = new M2mSerializer(M2mSerializer.M2MSERIALIZERMODEBINARY);
		serializer.setCrypto(false);
		serializer.doSerialize(new int[] {1, 2, 3}, file);
		assertArrayEquals(new int[] {1, 2, 3}, (int[]) serializer.doLoad(file));
		assertNull(serializer.doLoad(dir.resolve("none").toFile()));
	}

	@Test
	void shortKeyIsRefused()
	{
		// The key "short" has 5 characters, under the 8 the error message states.
		AppliException e = assertThrows(AppliException.class,
				() -> Crypter.encrypt(new ByteArrayInputStream(new byte[1]), new ByteArrayOutputStream(), "short"));
		assertTrue(e.getMessage().contains("at least 8 characters"));
	}
}
