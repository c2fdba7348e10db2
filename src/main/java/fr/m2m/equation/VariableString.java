package fr.m2m.equation;

/**
 * A variable that holds text and has no numeric value. Validate only reports whether the text is
 * non-null.
 */
public interface VariableString extends Variable {
	
	/**
	 * @param txt the new text string of this variable
	 */
	abstract public void setText( String txt );
	/**
	 * @return return current the text string of this variable
	 */
	abstract public String getText( );
	
	
	/* Definition simple of VariableString ****************************************************************************/
	public static class VariableStringNormal implements VariableString {

		protected String NameId = "?";// set name
		protected String HelpId = "";// set help
		protected String TextId;// set text string
		/**
		 * make a string variable
		 * @param text is the current string of this variable
		 */
		public VariableStringNormal( final String text ) { TextId = text; }
		
		/**
		 * Always "?", since neither the constructor nor any setter changes the name.
		 */
		@Override
		public String name() { return NameId; }
		public String help() { return HelpId; }
		
		@Override
		public void setText( final String t ) { TextId = t; }
		@Override
		public String getText( ) { return TextId; }
		/**
		 * Any expression that evaluates this variable numerically throws.
		 */
		@Override
		public double Calculate() { throw new RuntimeException( "is string variable cant not calculate !" ); }
		@Override
		public boolean Validate() { return ( TextId != null ); }
	}
}
