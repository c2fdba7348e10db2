/*
 * Checks that SlidingAverage averages only the most recent values, up to its window size, and that
 * Zone2DEx turns parallel x and y arrays into corner points.
 */
package fr.m2m.maths;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SlidingAverageTest
{
	@Test
	void averageOfTheLastValuesOnly()
	{
		SlidingAverage average = new SlidingAverage(3);
		assertEquals(2, average.addElement(2));
		assertEquals(3, average.addElement(4));
		assertEquals(4, average.addElement(6));
		// The fourth value pushes out the first, so the average is (4 + 6 + 8) / 3 = 6 and the
		// count used stays at the window size of 3.
		assertEquals(6, average.addElement(8));
		assertEquals(3, average.getNbElementUsed());
	}

	@Test
	void zoneCornersArePoints()
	{
		Zone2DEx zone = new Zone2DEx();
		zone.setPos(new double[] {0, 1, 1, 0}, new double[] {0, 0, 2, 2});
		// Corner 2 pairs x[2] = 1 with y[2] = 2.
		assertEquals(new java.awt.geom.Point2D.Double(1, 2), zone.getPoint2D()[2]);
	}
}
