package fr.m2m.equation;

/**
 * A variable that needs argument expressions to give a value, such as an indexed table. It is
 * evaluated through Calculate( param ), not the argument-less Calculate.
 */
public interface VariableParams extends Variable {
	
	/**
	 * exemple: variable with an indice name( Expression indice )
	 * @return return the get number of variable params
	 */
	public int getNumberParams( );
	/**
	 * @param param of this variable
	 * @return return the calculate of this variable
	 */
	public double Calculate( Expression[ ] param );	
	/**
	 * @param param of this variable
	 * @return return the validate of this variable
	 */
	public boolean Validate( Expression[ ] param );
	
	/* Definition simple of VariableParams ****************************************************************************/
	// base of VariableParams
	public interface VariableEquationParams extends VariableEquation, VariableParams {
		
		/**
		 * set value of this variable
		 * @param param are the parameters
		 * @param v is the new value
		 */
		public void setValue( Expression[ ] param, double v );
		/**
		 * @param param of this variable
		 * @return return the value of this variable
		 */
		public double getValue( Expression[ ] param );	
		
		/* Definition simple of VariableParams ****************************************************************************/
		// base of VariableParams
		public static abstract class VariableEquationBase implements VariableEquationParams {
			
			/**
			 * nbrParams is only reported by getNumberParams( ). Calculate( param ) and Validate(
			 * param ) hand the array to getValue( param ) without comparing its length.
			 */
			public VariableEquationBase(  String name, String help, int nbrParams ) { NameId = name; HelpId = help; NbrParamsId = nbrParams; }
		
			protected int NbrParamsId;
			protected String NameId;
			protected String HelpId;
			@Override public String name() { return NameId; }
			@Override public String help() { return HelpId; }
			@Override public int getNumberParams( ) { return NbrParamsId; }
			/**
			 * All evaluation goes through getValue( param ), so subclasses only provide get and
			 * set with arguments.
			 */
			@Override public double Calculate( Expression[ ] param ) { return getValue( param ); }
			@Override public boolean Validate( Expression[ ] param ) { return Formule.getValidate( Calculate( param ) ); }
			// not implemented, not use this call
			@Override public double getValue( ) { throw new RuntimeException( "call getValue( ) on variable parameters is not permit" ); }
			@Override public void setValue( double v ) { throw new RuntimeException( "call setValue( ) on variable parameters is not permit" ); }
			/**
			 * The argument-less forms always throw, so this object cannot sit directly in an
			 * expression. Wrap it in a VariableParamsInvoker instead.
			 */
			@Override public double Calculate( ) { throw new RuntimeException( "call Calculate( ) on variable parameters is not permit" ); }
			@Override public boolean Validate( ) { throw new RuntimeException( "call Validate( ) on variable parameters is not permit" ); }

		}
		
		/* Definition simple of VariableParams ****************************************************************************/
		// definition of VariableEquationParams abstract, need to implement get an set
		abstract class VariableEquationParamsNormal extends VariableEquationBase {
			
			public VariableEquationParamsNormal( String name, String help, int nbrParams ) { super( name, help, nbrParams ); }
			abstract public double getValue( Expression[ ] param );	
			abstract public void setValue( Expression[ ] param, double v );

		}
	}
	

}
