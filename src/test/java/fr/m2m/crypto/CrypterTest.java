package fr.m2m.crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import fr.deli.application.errtrace.AppliException;

class CrypterTest
{
	@Test
	void shortKeyIsRefused()
	{
		AppliException e = assertThrows(AppliException.class,
				() -> Crypter.encrypt(new ByteArrayInputStream(new byte[1]), new ByteArrayOutputStream(), "short"));
		assertTrue(e.getMessage().contains("at least 8 characters"));
	}
}
