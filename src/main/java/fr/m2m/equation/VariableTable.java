package fr.m2m.equation;

/**
 * A one-argument VariableParams whose argument is an index into an array of doubles.
 */
public interface VariableTable extends VariableParams {
	
	/* Definition simple of VariableTableBase *****************************************************/
	// Implement VariableParams : 1 params with index of table !
	public static abstract class VariableEquationTableBase implements VariableEquationTable {
		public VariableEquationTableBase( String name, String help ) { NameId = name; HelpId = help; }
		protected int NbrParamsId = 1;// set is 1 always
		@Override public String name() { return NameId; }
		@Override public String help() { return HelpId; }
		@Override public int getNumberParams( ) { return NbrParamsId; }
		@Override public int getLength( ) { return ValueId.length; }
		/**
		 * Direct index access is not clamped: an index outside 0..length-1 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		@Override public void setValue( int i, double v ) { ValueId[ i ] = v; }
		@Override public double getValue( int i ) { return ValueId[ i ]; }
		protected String NameId;// set name
		protected String HelpId;// set help
		protected double[ ] ValueId;// set values
		// not implemented, not use this call
		@Override public double getValue() { throw new RuntimeException( "not implemented" ); }
		@Override public void setValue( double v ) { throw new RuntimeException( "not implemented" ); }
		@Override public double Calculate() { throw new RuntimeException( "Calculate( ) direct on variable parameters is not permit" ); }
		@Override public boolean Validate() { throw new RuntimeException( "Validate( ) direct on variable parameters is not permit" ); }
		/**
		 * @param index is expression of param
		 * @return return the current index of table
		 */
		protected int getIndexCalculate( Expression index ) {
			// The index is clamped instead of throwing. A null index gives 0, the cast truncates
			// toward zero, negatives become 0 and too-large values the last slot. With length 4:
			// 2.9 gives 2, -3 gives 0, 7 gives 3. An empty table clamps to -1, and the read then
			// throws.
			int idx = 0;
			if ( index != null ) {
				idx = (int) index.Calculate( );
				if ( idx < 0 )
					idx = 0;
				if ( idx > ( ValueId.length - 1 ) )
					idx = ( ValueId.length - 1 );
			}
			return idx;
		}
		/**
		 * Only param[ 0 ] is read; an empty array throws.
		 */
		@Override public double Calculate( Expression[ ] param ) { return ValueId[ getIndexCalculate( param[ 0 ] ) ]; }
		@Override public boolean Validate( Expression[ ] param ) { return Formule.getValidate( Calculate( param ) ); }
	}
	
	// Definition of VariableTable ( a table used as a VariableParams with its index as parameter )
	public abstract interface VariableEquationTable extends VariableTable, VariableEquation {
		// generate the getLength of table
		public int getLength( );
		// set the  value OR get the value of this variable at index
		public void setValue( int index, double v );
		public double getValue( int index );
		// set the array value OR get the array value of this variable
		public void setValues( double[ ] v );
		public double[ ] getValues( );
	}
	
	
	/* Definition simple of VariableTable ****************************************************************************/
	// define a normal VariableEquationTable
	public static class VariableEquationTableNormal extends VariableEquationTableBase {
		/**
		 * The array is copied, so later changes by the caller do not reach the table. Null gives a
		 * single slot holding 0.0.
		 */
		public VariableEquationTableNormal( String name, double[ ] v, String help ) {
			// call of normal constructor
			super( name, help );
			// set variable
			if ( v != null )
				ValueId = v.clone( );
			else
				ValueId = new double[ 1 ];
		}
		@Override public void setValues( double[ ] v ) { ValueId = v.clone( ); }
		/**
		 * Returns a copy, so writing into it leaves the table unchanged.
		 */
		@Override public double[ ] getValues( ) { return ValueId.clone( ); }
	}
	// define a link VariableEquationTable ( shares the given array without copying )
	public static class VariableTableLink extends VariableEquationTableBase {
		/**
		 * Keeps the caller's array: writes through setValue are seen by its owner, and the owner's
		 * edits are read here. A null array makes every read throw NullPointerException.
		 */
		public VariableTableLink( String name, double[ ] v, String help ) {
			// call of link constructor
			super( name, help );
			// set link variable
				ValueId = v;
		}
		@Override public void setValues( double[ ] v ) { ValueId = v; }
		@Override public double[ ] getValues( ) { return ValueId; }
	}
}
