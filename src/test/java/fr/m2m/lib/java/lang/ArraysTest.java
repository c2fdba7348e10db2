/*
 * Checks Arrays: subarray takes its end index as exclusive, and extend pads with the last value
 * and refuses a smaller length. For ints, compare decides by the first differing element and by
 * length only when one array is a prefix of the other.
 */
package fr.m2m.lib.java.lang;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ArraysTest
{
	@Test
	void subarrayExtendCompare()
	{
		assertArrayEquals(new int[] {1, 2, 3}, Arrays.subarray(new int[] {0, 1, 2, 3, 4}, 1, 4));
		assertArrayEquals(new int[] {1, 2, 2, 2}, Arrays.extend(new int[] {1, 2}, 4, true));
		assertThrows(IllegalArgumentException.class, () -> Arrays.extend(new int[] {1, 2}, 1, true));
		assertEquals(-1, Arrays.compare(new int[] {6, 7}, new int[] {6, 7, 18}));
		assertEquals(1, Arrays.compare(new int[] {6, 8}, new int[] {6, 7, 18}));
		assertEquals(0, Arrays.compare(new int[] {6, 7}, new int[] {6, 7}));
		String[] a = {"7", "12"};
		String[] b = {"07", "3"};
		// With '0' as filler the compare is positive, and neither array is changed by it.
		assertTrue(Arrays.compare(a, b, '0') > 0);
		assertArrayEquals(new String[] {"7", "12"}, a);
		assertArrayEquals(new String[] {"07", "3"}, b);
	}
}
