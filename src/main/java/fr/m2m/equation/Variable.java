package fr.m2m.equation;

/**
 * define a variable expression
 * 
 */
public interface Variable extends Expression {
	/**
	 * @return return the name of this variable
	 */
	public String name( );
	/**
	 * @return return help of this variable
	 */
	public String help( );

}
