/*
 * Checks that StringUtil.split cuts on the whole separator, so "::" leaves no empty piece between
 * its two colons.
 */
package fr.m2m.lib.java.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringUtilTest
{
	@Test
	void splitTakesTheWholeSeparator()
	{
		assertArrayEquals(new String[] {"a", "b", "c"}, StringUtil.split("a::b::c", "::"));
		assertArrayEquals(new String[] {"x", "y"}, StringUtil.split("x;y", ";"));
	}
}
