package fr.m2m.equation;

/**
 * base class of operation
 * 
 */
public abstract class Operator implements Expression {
	
	/**
	 * @return name of operator
	 */
	public abstract String name( );
	/**
	 * @return generate the operator help
	 */
	public abstract String help( );
	/**
	 * @return return the priority of this operator
	 */
	public Formule.OperatorPriority getPriority( ) { return Formule.OperatorPriority.Normal; }
	
	/**
	 * @return return true if this expression is valid, false informe is invalid
	 */
	public boolean Validate( ) { return Formule.getValidate( Calculate( ) ); }
	
	/**
	 * function for set current parameters expression of the operator
	 * @param parLeft set left
	 * @param parRight set right
	 */
	public void setOperator( Expression parLeft, Expression parRight ) {
		// Both operands are stored as given. Calling Calculate on any operator before this call
		// fails with a NullPointerException.
		this.paramLeft = parLeft;
		this.paramRight = parRight;
	}

	// variable container
	protected Expression paramLeft;
	protected Expression paramRight;

	/* Operator pre-definition ****************************************************************************************/
	/**
	 * Subtraction
	 * 
	 */
	public final static class Operator_Subtraction extends Operator {
		public String name( ) { return "-"; }
		public String help( ) { return "subtraction"; }
		public double Calculate() { return ( paramLeft.Calculate( ) - paramRight.Calculate( ) ); }
	}
	/**
	 * Multiplication
	 * 
	 */
	public final static class Operator_Multiplication extends Operator {
		public String name( ) { return "*"; }
		public String help( ) { return "multiplication"; }
		/**
		 * Hight marks * and / as binding tighter than the operators left at the Normal default: +,
		 * - and all the tests.
		 */
		public Formule.OperatorPriority getPriority( ) { return Formule.OperatorPriority.Hight; }
		public double Calculate() { return ( paramLeft.Calculate( ) * paramRight.Calculate( ) ); }
	}
	/**
	 * Division
	 * 
	 */
	public final static class Operator_Division extends Operator {
		public String name( ) { return "/"; }
		public String help( ) { return "division"; }
		public Formule.OperatorPriority getPriority( ) { return Formule.OperatorPriority.Hight; }
		public double Calculate() { return ( paramLeft.Calculate( ) / paramRight.Calculate( ) ); }
	}
	/**
	 * Addition
	 * 
	 */
	public final static class Operator_Addition extends Operator {
		public String name( ) { return "+"; }
		public String help( ) { return "addition"; }
		public double Calculate() { return ( paramLeft.Calculate( ) + paramRight.Calculate( ) ); }
	}
	/**
	 * Test more than
	 * 
	 */
	public final static class Operator_Test_Superior extends Operator {
		public String name( ) { return ">"; }
		public String help( ) { return "greater test"; }
		public double Calculate() {
			// Test operators return 1 for true and 0 for false. Any comparison involving NaN
			// yields 0.
			if ( paramLeft.Calculate( ) > paramRight.Calculate( ) )
				return +1;
			return 0;
		}
	}
	/**
	 * Test equally or more than
	 * 
	 */
	public final static class Operator_Test_SuperiorEgal extends Operator {
		public String name( ) { return ">="; }
		public String help( ) { return "greater or equal test"; }
		public double Calculate() {
			if ( paramLeft.Calculate( ) >= paramRight.Calculate( ) )
				return +1;
			return 0;
		}
	}
	/**
	 * Test less than
	 * 
	 */
	public final static class Operator_Test_Inferior extends Operator {
		public String name( ) { return "<"; }
		public String help( ) { return "lesser test"; }
		public double Calculate() {
			if ( paramLeft.Calculate( ) < paramRight.Calculate( ) )
				return +1;
			return 0;
		}
	}
	/**
	 * Test equally or less than
	 * 
	 */
	public final static class Operator_Test_InferiorEgal extends Operator {
		public String name( ) { return "<="; }
		public String help( ) { return "lesser or equal test"; }
		public double Calculate() {
			if ( paramLeft.Calculate( ) <= paramRight.Calculate( ) )
				return +1;
			return 0;
		}
	}
	/**
	 * Equality test
	 * 
	 */
	public final static class Operator_Test_Egal extends Operator {
		public String name( ) { return "=="; }
		public String help( ) { return "equal test"; }
		public double Calculate() {
			// This is exact double equality, so 0.1 + 0.2 == 0.3 yields 0.
			if ( paramLeft.Calculate( ) == paramRight.Calculate( ) )
				return +1;
			return 0;
		}
	}
	/**
	 * OR test
	 * 
	 */
	public final static class Operator_Test_Or extends Operator {
		public String name( ) { return "||"; }
		public String help( ) { return "or test"; }
		public double Calculate() {
			// The truth of each side is what its Validate( ) returns. The right side is evaluated
			// only when the left side fails, and the result is 1 or 0.
			if ( !paramLeft.Validate( ) )
				if ( !paramRight.Validate( ) )
					return 0;
			return +1;
		}
	}
	/**
	 * AND test
	 * 
	 */
	public final static class Operator_Test_And extends Operator {
		public String name( ) { return "&&"; }
		public String help( ) { return "and test"; }
		/**
		 * The right side is evaluated only when the left side validates, and the result is 1 or 0.
		 */
		public double Calculate() {
			// test if the left parameter is true
			if ( paramLeft.Validate( ) )
				// test if right parameter is true
				if ( paramRight.Validate( ) )
					return +1;
			return 0;
		}
	}
	
}
