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
		assertEquals(58, f.Calculate(), 1e-9);
	}

	@Test
	void unknownNameIsReported()
	{
		Formule f = new Formule();
		assertFalse(f.setFormule("z * 2"));
		assertFalse(f.getError().isEmpty());
		assertEquals(Formule.ErrorResult, f.Calculate());
	}
}
