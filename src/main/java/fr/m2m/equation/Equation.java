/*
 * Extends Formule to accept an assignment such as "y=x*2" or "t[i]=x", where the left side names
 * the variable that Calculate fills with the result. setFormule splits the text at its first '=',
 * stores the target variable and any bracketed index expressions, then compiles only the right
 * side. Calculate evaluates that side and writes the value back into the target.
 */
package fr.m2m.equation;

public class Equation extends Formule {

	protected String EquationId = "";
	protected Expression[] VarArgs;
	protected VariableEquation VarResult;



	public Equation(String name) {
		super(name);
	}

	public Equation(String name, String equation, String help) {
		super(name,equation,help);
	}


	public void AddVariable(VariableEquation v) {
		super.AddVariable(v);
	}

	public void RemoveVariable(VariableEquation v) {
		super.RemoveVariable(v);
	}


	public void setVariable(String name,double v) {
		Variable var = FindVariable(name.toLowerCase());
		if (var == null)
			throw new FormuleException("(set) variable not found: " + name);

		((VariableEquation) var).setValue(v);
	}

	/**
	 * Both arrays must have the same length; names are matched pairwise with values.
	 */
	public void setVariable(String[] name,double[] v) {
		if (name.length != v.length)
			 throw new FormuleException("variable table ");

		int i = 0;
		for(String n : name)
			setVariable(n, v[i++]);
	}



	@Override
	public String getFormule() {
		return EquationId;
	}

	@Override
	public boolean setFormule(String form) {

		ErrorId  = "";
		VarResult = null;
		VarArgs = null;
		ResultId=ErrorResult ;
		ExpressionRootId =null;
		EquationId  = CleanFast(form);

		String e = CleanFormule(EquationId);

		try{
			int x=e.indexOf("=");

			// A missing '=', one at either end, or one belonging to "==", "<=" or ">=" marks a
			// comparison or plain expression, compiled whole.
			if (x==-1 || x < 1 || x >= e.length()-1 || e.charAt(x+1)=='=' || e.charAt(x-1)=='<' || e.charAt(x-1)=='>')
				return super.setFormule(e);

			Variable var=null;
			String sel = e.substring(0,x);
			e = RemoveAtStart(sel,e);
			e = RemoveAtStart("=",e);
			// A left side that names no known variable leaves VarResult null, so only the right
			// side is evaluated.
			if ((var=FindVariable(sel))!=null){
				sel=RemoveAtStart(var.name().toLowerCase(), sel);
				if (sel.length()>0 && isStarterByBracket(sel)){
					sel = FindTextBetweenLimiter(sel);
					sel = RemoveAtStart("[",sel);
					sel = RemoveAtEnd("]", sel);
					if (!(var instanceof VariableParams))
						throw new FormuleException("is not params variable: "+var.name());

					// Each bracketed parameter becomes its own expression, used as an index when
					// Calculate stores the result.
					String[] par = SplitParams(sel) ;
					Expression[] exps  =new Expression[par.length];
					for(int i =0; i < par.length; i++)
						exps[i] = Interpretation(par[i]);

					VarArgs = exps;

				}
			}
			VarResult =(VariableEquation) var;

			return super.setFormule(e);

		}catch(Exception ee){
			ExpressionRootId=null;
			ErrorId=ee.getMessage();
			return isFormuleValid();
		}
	}

	@Override
	public double Calculate() {
		double r = super.Calculate();

		if (VarResult != null){
			if ((VarResult instanceof VariableParams.VariableEquationParams) && VarArgs != null)
				 ((VariableParams.VariableEquationParams)VarResult).setValue(VarArgs, r);
			else
				VarResult.setValue(r);
		}
		return r;
	}


}
