package fr.m2m.equation;

/**
 * A variable whose value can change after the expression is built. Calculate reads the current
 * value every time, so setValue changes the result of every expression holding this object.
 */
public interface VariableEquation extends Variable {
	
	/**
	 * function to set value of this variable
	 * @param v is the new value
	 */
	abstract public void setValue( double v );
	abstract public double getValue( );
	
	
	/* Definition simple of VariableEquation *****************************************************/
	public static class VariableEquationNormal implements VariableEquation {

		protected String NameId;// set name
		protected String HelpId;// set help
		protected double ValueId;// set value
		/**
		 * make a new simple variable
		 * @param name is the name of this variable
		 * @param v is the initial value
		 * @param help set help
		 */
		public VariableEquationNormal( final String name, final double v, final String help ) { NameId = name; ValueId = v; HelpId=help; }
		
		@Override
		public String name() { return NameId; }
		public String help() { return HelpId; }
		@Override
		public void setValue( final double v ) { ValueId = v; }
		@Override
		public double getValue( ) { return ValueId; }
		@Override
		public double Calculate() { return ValueId; }
		@Override
		public boolean Validate() { return Formule.getValidate( Calculate( ) ); }
	}
}
