/*
 * Contract for a node that can be validated and computed to a double.
 */
package fr.m2m.equation;

public interface Expression{

	    public boolean Validate();
	    public double Calculate();
}
