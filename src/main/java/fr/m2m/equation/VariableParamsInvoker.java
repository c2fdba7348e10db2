package fr.m2m.equation;

/**
 * Lets a VariableParams stand as an ordinary expression by holding its argument expressions. The
 * name and help come from the wrapped variable.
 */
public class VariableParamsInvoker implements Variable {

	// container of VariableParam implementation
	protected VariableParams VarId;// set VariableParams to invoke
	protected Expression[ ] ArgsId;// set parameters
	protected String NameId = "?";// set name
	protected String HelpId = "";// set help
	/**
	 * The arguments stay null until setParams is called; Calculate then passes null to the wrapped
	 * variable.
	 */
	public VariableParamsInvoker( final VariableParams var ) { VarId = var; }
	/**
	 * An array passed in is kept by reference, so later changes to it change the arguments.
	 */
	public VariableParamsInvoker( final VariableParams var, final Expression...args ) { VarId = var; ArgsId = args; }
	/**
	 * function for set current parameters expression of this variable
	 * @param args set parameters
	 */
	public void setParams( Expression...args ) { ArgsId = args; }
	@Override
	public String name() { return VarId.name( ); }
	@Override
	public String help() { return VarId.help( ); }
	@Override
	public double Calculate() { return VarId.Calculate( ArgsId ); }
	@Override
	public boolean Validate() { return VarId.Validate( ArgsId ); }

}
