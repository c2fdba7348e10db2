/*
 * Exercises the formula parser: variables, functions, tables, quoted strings, names that ignore
 * case, error reporting, operator priority and assignment in Equation. setFormule parses the text
 * and returns false, with the reason in getError, when parsing fails. Calculate evaluates the last
 * text parsed. The value helper asserts the parse before it calculates.
 */
package fr.m2m.equation;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FormuleTest
{
	@Test
	void evaluatesWithVariablesAndFunctions()
	{
		Formule f = new Formule();
		f.AddVariable(new VariableEquation.VariableEquationNormal("x", 10, "xcour"));
		f.AddVariable(new VariableEquation.VariableEquationNormal("y", 5, "ycour"));
		assertTrue(f.setFormule("(X * y) + Pow( 2, 3 )"), f.getError());
		// (10 × 5) + 2³ = 58. X matches the variable x, so names ignore case.
		assertEquals(58, f.Calculate(), 1e-9);
		f.AddVariable(new VariableTable.VariableEquationTableNormal("t", new double[] {1, 2, 3, 4}, "table"));
		// (2³)² = 64, and t[2] = 3 gives 67, so table indices start at 0.
		assertEquals(67, value(f, "pow(pow(2, 3), 2) + t[pow(2, 1)]"));
		assertTrue(f.setFormule("\"Probe A\""), f.getError());
		assertEquals("Probe A", ((VariableString) f.ExpressionRootId).getText());
	}

	@Test
	void unknownNameIsReported()
	{
		Formule f = new Formule();
		assertFalse(f.setFormule("z * 2"));
		assertFalse(f.getError().isEmpty());
		assertEquals(Formule.ErrorResult, f.Calculate());
		assertFalse(f.getValid());
	}

	@Test
	void operatorsApplyByPriorityThenLeftToRight()
	{
		Formule f = new Formule();
		f.AddVariable(new VariableEquation.VariableEquationNormal("epaisseur", 4, "thickness"));
		assertEquals(14, value(f, "4 * 3 + 2"));
		assertEquals(14, value(f, "2 + 4 * 3"));
		// 10 − 4 − 5 = 1 and 8 / 4 / 2 × 2 = 2 show left-to-right order. 1 + 2 × 3 > 6 gives 1
		// because the comparison comes after the arithmetic.
		assertEquals(1, value(f, "10 - 4 - 5"));
		assertEquals(2, value(f, "8/4/2 * 2"));
		assertEquals(1, value(f, "1 + 2 * 3 > 6"));
		assertEquals(8, value(f, "epaisseur*2"));
		assertEquals(200, value(f, "2e2"));
	}

	@Test
	void equationAssignsOnlyOnAPlainEqualSign()
	{
		Equation e = new Equation("eq");
		VariableEquation.VariableEquationNormal x = new VariableEquation.VariableEquationNormal("x", 0, "x");
		VariableEquation.VariableEquationNormal gain = new VariableEquation.VariableEquationNormal("Gain", 0, "gain");
		e.AddVariable(x);
		e.AddVariable(gain);
		// A plain = assigns the value, while >= and <= below are comparisons giving 1 or 0.
		assertTrue(e.setFormule("x=3"), e.getError());
		assertEquals(3, e.Calculate());
		assertEquals(3, x.Calculate());
		assertEquals(1, value(e, "x>=3"));
		assertEquals(0, value(e, "7<=5"));
		e.setVariable("Gain", 5);
		// Gain is set to 5 and x is still 3 from the assignment, so the result is 15.
		assertEquals(15, value(e, "gain * x"));
	}

	private static double value(Formule f, String text)
	{
		assertTrue(f.setFormule(text), f.getError());
		return f.Calculate();
	}
}
