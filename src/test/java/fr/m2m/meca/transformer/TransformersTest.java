/*
 * Exercises the coordinate transformers through the TransformerND interface. Properties are set as
 * strings, with an axis index or -1 where the test gives no axis, and each test checks how they
 * change the point that transform returns. It also covers property names a transformer refuses,
 * and the defaults a cone applies from construction.
 */
package fr.m2m.meca.transformer;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import fr.deli.application.errtrace.AppliRuntimeException;

class TransformersTest
{
	@Test
	void xyOffsetsAreSubtractedPerAxis()
	{
		TransformerND t = new TransformerXY_XY();
		t.setProperty("offset", "20", 0);
		t.setProperty("offset", "10", 1);
		// Each axis offset is subtracted from its own coordinate: 2 - 20 = -18 and 1 - 10 = -9.
		assertArrayEquals(new double[] {-18, -9}, t.transform(new double[] {2, 1}), 1e-9);
	}

	@Test
	void polarToXyInRadiansAndDegrees()
	{
		TransformerND t = new TransformerRT_XY();
		t.setProperty("distanceThetaY", "10", -1);
		// The expected values lengthen the radius by distanceThetaY (3 + 10 = 13) before the polar
		// conversion, then move x back by the same 10.
		assertArrayEquals(new double[] {-10 + 13 * Math.cos(Math.PI / 8), 13 * Math.sin(Math.PI / 8)},
				t.transform(new double[] {3, Math.PI / 8}), 1e-9);
		t.setProperty("thetaInDegrees", "true", -1);
		// In degrees, 90 gives cos = 0 and sin = 1, so the result is (-10 + 0, 13).
		assertArrayEquals(new double[] {-10, 13}, t.transform(new double[] {3, 90}), 1e-9);
	}

	@Test
	void heightAngleIsWrappedKeepingItsSign()
	{
		TransformerND t = new TransformerHT_HT();
		// An angle of 2π + 1 radians wraps back to 1.
		assertEquals(1.0, t.transform(new double[] {7, 2 * Math.PI + 1})[1], 1e-9);
		t.setProperty("thetaInDegrees", "true", -1);
		// -390 wraps to -30 rather than to 330, so the sign of the angle is kept.
		assertArrayEquals(new double[] {7, -30}, t.transform(new double[] {7, -390}), 1e-9);
	}

	@Test
	void unknownPropertyIsRefused()
	{
		assertThrows(AppliRuntimeException.class, () -> new TransformerRT_XY().setProperty("gain", "1", -1));
		assertThrows(AppliRuntimeException.class, () -> new TransformerHT_HT().getProperty("thetaInDegrees"));
	}

	@Test
	void coneUsesItsDefaultsFromTheStart()
	{
		TransformerND t = new TransformerCone_XY();
		double[] byDefault = t.transform(new double[] {10, 0});
		t.setProperty("coneDiameter", "1", -1);
		assertArrayEquals(t.transform(new double[] {10, 0}), byDefault, 1e-9);
		// Setting coneDiameter to 1 changes nothing, so the cone already behaves as if its
		// diameter were 1. That default gives 10 + 0.5 / sin(π/4), about 10.707.
		assertEquals(10 + 0.5 / Math.sin(Math.PI / 4), byDefault[0], 1e-9);
	}
}
