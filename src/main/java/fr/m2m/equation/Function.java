/*
 * Defines the base type for named functions in the expression tree, along with ready-made
 * functions for absolute value, power, roots, trigonometry, angle conversion, modulo and rounding.
 * Each function gets its argument expressions through setParams, which checks their count against
 * getNumberParams and stores them in fields. Calculate later evaluates those stored expressions
 * and applies a Math routine or plain arithmetic. Validate runs Calculate and passes the number to
 * Formule.getValidate. setParams must come before Calculate or Validate, because until then the
 * argument fields are null and evaluating them throws a NullPointerException.
 */
package fr.m2m.equation;

/**
 * base class of function
 * 
 */
public abstract class Function implements Expression {
	
	/**
	 * @return name of function
	 */
	public abstract String name();
	/**
	 * @return generate the function help
	 */
	public abstract String help();
	/**
	 * @param params set the function params array
	 */
	public abstract void setParams( Expression...params );
	/**
	 * @return default number of params is 1
	 */
	public int getNumberParams( ) { return 1; }
	
    /**
     * @return return true if this expression is valid, false informe is invalid
     */
    public boolean Validate( ) { return Formule.getValidate( Calculate( ) ); }
	
	
	/* Function pre-definition ****************************************************************************************/
	/**
	 * Absolute function
	 * 
	 */
	public final static class Function_Absolute extends Function {
		public String name( ) { return "Abs"; }
		public String help( ) { return "Absolute value of the argument, ex: abs( -15 ) = 15"; }
		/**
		 * Holds the argument expression itself, not its value, so it is evaluated again on each
		 * Calculate.
		 */
		protected Expression param;
		public void setParams( Expression...params ) {
			// The count comes from getNumberParams, which defaults to 1 here. Passing two
			// expressions to Abs, or none, throws before any field is set.
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.param = params[ 0 ];
		}
		/**
		 * Evaluates the argument on every call, so a change to a variable inside it shows up in
		 * the next result.
		 */
		public double Calculate() { return Math.abs( param.Calculate( ) ); }
	}
	/**
	 * Power
	 * 
	 */
	public final static class Function_Power extends Function {
		public String name( ) { return "Pow"; }
		public String help( ) { return "Power, ex: pow( 10, 2 ) = 100"; }
		/**
		 * paramA is the base and paramB the exponent, in the order they were passed to setParams.
		 */
		protected Expression paramA;
		protected Expression paramB;
		/**
		 * Overrides the default of 1, so setParams accepts exactly two expressions, for example
		 * pow( 10, 2 ) gives 100.
		 */
		public int getNumberParams( ) { return 2; }
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.paramA = params[ 0 ];
			this.paramB = params[ 1 ];
		}
		public double Calculate() { return Math.pow( paramA.Calculate( ), paramB.Calculate( ) ); }
	}
	/**
	 * Square root
	 * 
	 */
	public final static class Function_Sqrt extends Function {
		public String name( ) { return "Sqrt"; }
		public String help( ) { return "Positive square root, ex: sqrt( 16 ) = 4"; }
		protected Expression param;
		/**
		 * Restates the inherited count of 1. Math.sqrt returns NaN for a negative argument, and
		 * that NaN is what Validate receives.
		 */
		public int getNumberParams( ) { return 1; }
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.param = params[ 0 ];
		}
		public double Calculate() { return Math.sqrt( param.Calculate( ) ); }
	}
	/**
	 * Sine
	 * 
	 */
	public final static class Function_Sin extends Function {
		public String name( ) { return "Sin"; }
		public String help( ) { return "Sine of the argument angle (in radians), ex: sin( pi/2 ) = 1"; }
		protected Expression param;
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.param = params[ 0 ];
		}
		public double Calculate() { return Math.sin( param.Calculate( ) ); }
	}
	/**
	 * Cosine
	 * 
	 */
	public final static class Function_Cos extends Function {
		public String name( ) { return "Cos"; }
		public String help( ) { return "Cosine of the argument angle (in radians), ex: cos( 0 ) = 1"; }
		protected Expression param;
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.param = params[ 0 ];
		}
		public double Calculate() { return Math.cos( param.Calculate( ) ); }
	}
	/**
	 * Tangent
	 * 
	 */
	public final static class Function_Tan extends Function {
		public String name( ) { return "Tan"; }
		public String help( ) { return "Tangent of the argument (in radians), ex: tan( 0 ) = 1"; }
		protected Expression param;
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.param = params[ 0 ];
		}
		public double Calculate() { return Math.tan( param.Calculate( ) ); }
	}
	/**
	 * Arc tangent
	 * 
	 */
	public final static class Function_Atan extends Function {
		public String name( ) { return "Atan"; }
		public String help( ) { return "Arc tangent of the argument, ex: atan( sqrt(2) ) = pi/4"; }
		protected Expression param;
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.param = params[ 0 ];
		}
		public double Calculate() { return Math.atan( param.Calculate( ) ); }
	}
	/**
	 * Arc tangent : 2 parameters, 'y' is the ordinate, 'x' the abscissa, return a theta angle (in radians)
	 * 
	 */
	public final static class Function_AtanXy extends Function {
		public String name( ) { return "AtanXy"; }
		public String help( ) { return "Theta (in radians) of 'y' is the ordinate coordinate, 'x' the abscissa coordinate, ex: atanXy( y = -1, x = +1 ) = -pi/4"; }
		/**
		 * paramA is read as the ordinate y and paramB as the abscissa x, matching the argument
		 * order of Math.atan2.
		 */
		protected Expression paramA;
		protected Expression paramB;
		public int getNumberParams( ) { return 2; }
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.paramA = params[ 0 ];
			this.paramB = params[ 1 ];
		}
		public double Calculate() {
			// Math.atan2 returns an angle in the range -pi to pi. The step below turns this into
			// the range 0 to under 2*pi.
			double r = Math.atan2( paramA.Calculate( ), paramB.Calculate( ) );
			// A negative angle is shifted by one full turn. For y = -1 and x = +1, atan2 gives
			// -pi/4, which becomes 7*pi/4 (about 5.50). An angle of 0 or more is returned
			// unchanged.
			if ( r < 0 )
				r += ( 2 * Math.PI );
			return r;
		}
	}
	/**
	 * Degree To Radian
	 * 
	 */
	public final static class Function_DegToRad extends Function {
		public String name( ) { return "DegToRad"; }
		public String help( ) { return "Degree To Radian, ex: DegToRad( 90 ) = pi/2"; }
		protected Expression param;
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.param = params[ 0 ];
		}
		/**
		 * Divides by 180 and then multiplies by pi. For 90 this gives 0.5 * pi, which is pi/2.
		 */
		public double Calculate() { return ( ( param.Calculate( ) / 180.0 ) * Math.PI ); }
	}
	/**
	 * Radian To Degree
	 * 
	 */
	public final static class Function_RadToDeg extends Function {
		public String name( ) { return "RadToDeg"; }
		public String help( ) { return "Radian To Degree, ex: RadToDeg( pi/2 ) = 90"; }
		protected Expression param;
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.param = params[ 0 ];
		}
		/**
		 * Multiplies by 180 and then divides by pi. For pi/2 this gives 90.
		 */
		public double Calculate() { return ( ( param.Calculate( ) * 180.0 ) / Math.PI ); }
	}
	/**
	 * Modulo
	 * 
	 */
	public final static class Function_Modulo extends Function {
		public String name( ) { return "Modulo"; }
		public String help( ) { return "modulo( 15, 10) = 5 (the rest of 15 /10)"; }
		protected Expression paramA;
		protected Expression paramB;
		/**
		 * Requires exactly two arguments, the dividend a and the divisor b.
		 */
		public int getNumberParams( ) { return 2; }
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.paramA = params[ 0 ];
			this.paramB = params[ 1 ];
		}
		public double Calculate() {
			double a = paramA.Calculate( );
			double b = paramB.Calculate( );
			// Java's % on doubles keeps the sign of the dividend. For example 15 % 10 = 5, -15 %
			// 10 = -5, and 7.5 % 2 = 1.5. A divisor of 0 yields NaN instead of throwing.
			return ( a % b );
		}
	}
	/**
	 * mathematical ceil
	 * 
	 */
	public final static class Function_Ceil extends Function {
		public String name( ) { return "Ceil"; }
		public String help( ) { return "Return the the smallest (closest to negative infinity) value that is greater than or equal to the argument and is equal to a mathematical integer"; }
		protected Expression param;
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.param = params[ 0 ];
		}
		/**
		 * Rounds toward positive infinity. For example 1.2 becomes 2.0 and -1.5 becomes -1.0, and
		 * the result stays a double.
		 */
		public double Calculate() { return Math.ceil( param.Calculate( ) ); }
	}
	/**
	 * mathematical floor
	 * 
	 */
	public final static class Function_Floor extends Function {
		public String name( ) { return "Floor"; }
		public String help( ) { return "Return the largest (closest to positive infinity) value that less than or equal to the argument and is equal to a mathematical integer"; }
		protected Expression param;
		public void setParams( Expression...params ) {
			if ( params.length != getNumberParams( ) )
				throw new RuntimeException( "wrong number of arguments" );
			this.param = params[ 0 ];
		}
		/**
		 * Rounds toward negative infinity. For example 1.8 becomes 1.0 and -1.5 becomes -2.0, and
		 * the result stays a double.
		 */
		public double Calculate() { return Math.floor( param.Calculate( ) ); }
	}

}
