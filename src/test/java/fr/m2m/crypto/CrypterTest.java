package fr.m2m.crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import fr.deli.application.errtrace.AppliException;

class CrypterTest
{
	@Test
	void decryptGivesBackTheBytes() throws Exception
	{
		byte[] data = "ultrasonic data 0123456789".getBytes("UTF-8");
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		Crypter.encrypt(new ByteArrayInputStream(data), encrypted, "password");
		assertFalse(java.util.Arrays.equals(data, encrypted.toByteArray()));
		ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
		Crypter.decrypt(new ByteArrayInputStream(encrypted.toByteArray()), decrypted, "password");
		assertArrayEquals(data, decrypted.toByteArray());
	}

	@Test
	void shortKeyIsRefused()
	{
		AppliException e = assertThrows(AppliException.class,
				() -> Crypter.encrypt(new ByteArrayInputStream(new byte[1]), new ByteArrayOutputStream(), "short"));
		assertTrue(e.getMessage().contains("at least 8 characters"));
	}
}
