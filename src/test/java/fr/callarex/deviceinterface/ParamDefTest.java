/*
 * Checks that borneValueSI keeps -5 unchanged under the default limits, then clamps -5 to 0 and 12
 * to 10 once minValue and maxValue are set.
 */
package fr.callarex.deviceinterface;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ParamDefTest
{
	@Test
	void defaultLimitsKeepNegativeValues()
	{
		ParamDef def = new ParamDef();
		assertEquals(-5, def.borneValueSI(-5));
		def.minValue = 0;
		def.maxValue = 10;
		assertEquals(0, def.borneValueSI(-5));
		assertEquals(10, def.borneValueSI(12));
	}
}
