package fr.m2m.application;

/**
 * One-method contract for closing an element; close returns nothing and declares no checked
 * exception.
 */
public interface IApplicationCloseable {
	/**
	 * Closes this element.
	 */
	void close();
}
