package fr.m2m.equation;

/**
 * A named value that never changes: Calculate always returns the value given at construction, and
 * there is no setter. Constants built without a name report "?" and an empty help.
 */
public interface VariableConstant extends Variable {

	/* Definition simple of VariableConstant *****************************************************/
	public static class VariableConstantNormal implements VariableConstant {

		protected double ValueId;// set constant value
		protected String NameId = "?";// set name
		protected String HelpId = "";// set help
		/**
		 * make a new constant variable
		 * @param v is constant value
		 */
		public VariableConstantNormal( final double v ) { ValueId = v; }
		/**
		 * make a new constant variable
		 * @param name is the name of this variable
		 * @param v is constant value
		 */
		public VariableConstantNormal( final String name, final double v ) { ValueId = v; NameId = name; }
		/**
		 * make a new constant variable
		 * @param name is the name of this variable
		 * @param v is constant value
		 * @param help set help
		 */
		public VariableConstantNormal( final String name, final double v, final String help ) { ValueId = v; NameId = name; HelpId=help;}
		
		@Override
		public String name() { return NameId; }
		public String help() { return HelpId; }
		@Override
		public double Calculate() { return ValueId; }
		@Override
		public boolean Validate() { return Formule.getValidate( Calculate( ) ); }
	}
}
