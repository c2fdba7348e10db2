/*
 * Parses a text formula into a tree of Expression nodes and evaluates that tree to a double.
 * setFormule first cleans the text, keeping case and spaces only inside quotes. Interpretation
 * then reads operands and operators in turn and folds them into a tree by operator priority.
 * Operands can be parenthesised groups, quoted strings, numbers, function calls or variables, and
 * a variable may take bracketed arguments. Operators and functions are registered by lowercase
 * name as classes, and each occurrence gets a fresh instance by reflection, while variables are
 * kept as shared instances. A name is only recognised if it is registered before setFormule parses
 * the text.
 */
package fr.m2m.equation;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class Formule
{
	              /**
	               * Parameter count that marks a params variable as accepting any number of
	               * arguments; Operand skips the count check for it.
	               */
	              public static    final   int                                           NbrParamsUndefined             =    -1;
	              /**
	               * Sentinel result used when there is no tree, when a variable fails in
	               * tryCalculate, and before Calculate runs after setFormule; getValidate treats
	               * it as false.
	               */
	              public static    final   double                                        ErrorResult                    = 1.2345678e-93;
	/**
	 * Numeric truth values behind the true/false constants; getValidate treats OFF as false.
	 */
	protected     static final double ON =    1;
	protected     static final double OFF =    0;
	
	/**
	 * Result cached by the last Calculate, reset to ErrorResult by setFormule.
	 */
	protected     double                                           ResultId;
	protected     String                                           NameId;
	protected     String                                           ErrorId;
	protected     String                                           HelpId;
	public    enum OperatorPriority                          { Normal, Hight };
	/**
	 * Formula text after CleanFast only, so it keeps its case and spaces; every FormuleException
	 * message ends with it.
	 */
	protected     String                                           FormulId              = "";
	/**
	 * Root of the parsed tree; null when no formula is set or parsing failed.
	 */
	protected     Expression                                       ExpressionRootId;

	/**
	 * Static constants, so every Formule adds these same instances in Inits.
	 */
	protected     static Variable                                  varPi                 = new VariableConstant.VariableConstantNormal("pi", Math.PI);
	protected     static Variable                                  varTrue               = new VariableConstant.VariableConstantNormal("true", ON);
	protected     static Variable                                  varFalse              = new VariableConstant.VariableConstantNormal("false", OFF);

	/**
	 * Keys are lowercase names and values are the prototype's class; the prototype instance itself
	 * is not kept.
	 */
	private       final HashMap<String, Class>                        listOperators         = new HashMap<String, Class>();
	private       final HashMap<String, Class>                        listFunctions         = new HashMap<String, Class>();
	/**
	 * Variables are searched in insertion order and compared by lowercase name.
	 */
	protected     ArrayList<Variable>                              listVariables         = new ArrayList<Variable>();


	protected void InitFonctions()
	{
		// Clearing first lets this run again without the duplicate-name check in AddFunctions
		// throwing on the built-ins.
		listFunctions.clear();
		AddFunctions(new Function.Function_Absolute());
		AddFunctions(new Function.Function_Power());
		AddFunctions(new Function.Function_Sqrt());
		AddFunctions(new Function.Function_Sin());
		AddFunctions(new Function.Function_Cos());
		AddFunctions(new Function.Function_Tan());
		AddFunctions(new Function.Function_Atan());
		AddFunctions(new Function.Function_AtanXy());
		AddFunctions(new Function.Function_DegToRad());
		AddFunctions(new Function.Function_RadToDeg());
		AddFunctions(new Function.Function_Modulo());
                AddFunctions(new Function.Function_Ceil());
		AddFunctions(new Function.Function_Floor());
	}

	protected void InitOperators()
	{
		listOperators.clear();

		AddOperator(new Operator.Operator_Addition());
		AddOperator(new Operator.Operator_Subtraction());
		AddOperator(new Operator.Operator_Multiplication());
		AddOperator(new Operator.Operator_Division());

		AddOperator(new Operator.Operator_Test_Egal());
		AddOperator(new Operator.Operator_Test_Superior());
		AddOperator(new Operator.Operator_Test_SuperiorEgal());
		AddOperator(new Operator.Operator_Test_Inferior());
		AddOperator(new Operator.Operator_Test_InferiorEgal());
		AddOperator(new Operator.Operator_Test_Or());
		AddOperator(new Operator.Operator_Test_And());
	}

	/**
	 * Functions are registered before the constants so that AddVariable can reject a variable
	 * named like a function.
	 */
	protected void Inits(String name, String help)
	{
		NameId = name;
		HelpId = help;
		ErrorId = "";
		InitFonctions();
		InitOperators();

		AddVariable(varPi);
		AddVariable(varTrue);
		AddVariable(varFalse);
	}

	public Formule()
	{
		Inits("?", "");
	}

	public Formule(String name)
	{
		Inits(name, "");
	}

	public Formule(String name, String f)
	{
		Inits(name, "");
		setFormule(f);
	}

	public Formule(String name, String f, String help)
	{
		Inits(name, help);
		setFormule(f);
	}

	/**
	 * Builds a new operator by calling the first public constructor with no arguments, so the
	 * class needs a public no-argument constructor; reflection failures come back wrapped in
	 * FormuleException, which carries the current formula text.
	 */
	private Operator CreateOperator(Class<Operator> co)
	{
		Operator o = null;		

		Class c = co;
		Constructor<Operator>[] cc;
		cc = (Constructor<Operator>[])c.getConstructors();

		try
		{
			o = cc[0].newInstance();
		}
		catch (InvocationTargetException e)
		{
			throw new FormuleException(e);
		}
		catch (InstantiationException e)
		{
			throw new FormuleException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new FormuleException(e);
		}

		return o;
	}

	/**
	 * Same reflective construction as CreateOperator, for functions.
	 */
	private Function CreateFunction(Class<Function> cf)
	{
		Function f = null;		

		Class c = cf;
		Constructor<Function>[] cc;
		cc = (Constructor<Function>[])c.getConstructors();

		try
		{
			f = cc[0].newInstance();
		}
		catch (InvocationTargetException e)
		{
			throw new FormuleException(e);
		}
		catch (InstantiationException e)
		{
			throw new FormuleException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new FormuleException(e);
		}

		return f;
	}

	/**
	 * FindTextOperator picks the longest registered name that starts e, and the map is then
	 * scanned for that exact key. When nothing matches, f is null, no key equals it, and the
	 * result is null.
	 */
	private Operator FindOperator(String e)
	{
		Set<HashMap.Entry<String, Class>> entrys = listOperators.entrySet();
		Iterator<HashMap.Entry<String, Class>> iterateur = entrys.iterator();
		String f = FindTextOperator(e);
		while (iterateur.hasNext())
		{
			HashMap.Entry<String, Class> entry = iterateur.next();
			String s = entry.getKey();
			Class<Operator> c = (Class<Operator>)entry.getValue();
			if (s.equals(f))
			{
				return CreateOperator(c);
			}
		}

		return null;
	}
	
	/**
	 * A function matches only on the whole leading identifier, so "sinx" does not match a function
	 * named "sin".
	 */
	private Function FindFunction(String e)
	{
		Set<HashMap.Entry<String, Class>> entrys = listFunctions.entrySet();
		Iterator<HashMap.Entry<String, Class>> iterateur = entrys.iterator();
		String f = FindText(e);
		while (iterateur.hasNext())
		{
			HashMap.Entry<String, Class> entry = iterateur.next();
			String s = entry.getKey();
			Class<Function> c = (Class<Function>)entry.getValue();
			if (f.equals(s))
			{
				return CreateFunction(c);
			}
		}

		return null;
	}
	
	/**
	 * FindText reads the identifier from the already lowercased text, so "Xx" in a formula finds a
	 * variable named "xX".
	 */
	protected Variable FindVariable(String e)
	{
		String f = FindText(e);
		for (Variable v : listVariables)
		{
			if (f.equals(v.name().toLowerCase()))
			{
				return v;
			}
		}

		return null;
	}

	/**
	 * Returns the prefix of f from its opening ( [ or " through the matching closer. Round and
	 * square brackets share one counter, and a quote toggles its own flag. It returns "" when f is
	 * shorter than 3 or does not start with a delimiter, so "()" gives "". Example: "(2*(3+1))+5"
	 * counts level 1,2,1,0 and returns "(2*(3+1))".
	 */
	protected String FindTextBetweenLimiter(String f)
	{
		int i = 1, cote = 0, level = 0, len = f.length();
		if (len < 3)
		{
			return "";
		}

		if (f.charAt(0) != '(' && f.charAt(0) != '[' && f.charAt(0) != '"')
		{
			return "";
		}

		if (f.charAt(0) == '(' || f.charAt(0) == '[')
		{
			level = 1;
		}

		if (f.charAt(0) == '"')
		{
			cote = 1;
		}


		// Starts at index 1 because the opening character was counted above.
		do
		{
			char c = f.charAt(i);
			if (c == '(')
			{
				level++;
			}
			if (c == '[')
			{
				level++;
			}
			if (c == ')')
			{
				level--;
			}
			if (c == ']')
			{
				level--;
			}
			if (c == '"')
			{
				if (cote > 0)
				{
					cote = 0;
				}
				else
				{
					cote = 1;
				}
			}

			// The group ends only when brackets and the quote are both closed.
			if (level + cote == 0)
			{
				return f.substring(0, i + 1);
			}

			i++;
		}
		while (i < len);

		// The text ran out before the opening delimiter was closed.
		throw new FormuleException("bad parenthis");
	}

	/** Splits the parameters at the commas that no parenthesis, bracket or quote holds. */
	protected String[] SplitParams(String f)
	{
		ArrayList<String> par = new ArrayList<String>();
		int level = 0, start = 0;
		boolean cote = false;
		for (int i = 0; i < f.length(); i++)
		{
			char c = f.charAt(i);
			if (c == '"')
			{
				cote = !cote;
			}
			else if (!cote && (c == '(' || c == '['))
			{
				level++;
			}
			else if (!cote && (c == ')' || c == ']'))
			{
				level--;
			}
			else if (!cote && level == 0 && c == ',')
			{
				par.add(f.substring(start, i));
				start = i + 1;
			}
		}
		// The piece after the last comma is always added, so "" gives [""] and "2,pow(3,4)" gives
		// ["2", "pow(3,4)"].
		par.add(f.substring(start));
		return par.toArray(new String[par.size()]);
	}

	/**
	 * Reads the longest number prefix: an optional leading sign, then digits and dots, an 'e'
	 * after a digit, and a sign right after that 'e'. Example: "-1.5e-3*x" gives "-1.5e-3". A lone
	 * sign gives "", so "-x" is not read as a number. The text is not checked as a valid number,
	 * so "1.2.3" reaches parseDouble and its exception.
	 */
	protected String FindNumber(String f)
	{
		int i = 0, len = f.length();
		String chiffre = "";
		boolean waitSigne = false;

		// A leading sign lets a literal be signed, as in "atanxy(+1,+0)" or after an operator in
		// "4*-2".
		char c = f.charAt(0);
		if (c == '-' || c == '+')
		{
			i++;
			chiffre += c;
		}
		do
		{
			c = f.charAt(i);
			// A minus that does not follow an 'e' ends the number, so "4-2" yields "4" and leaves
			// "-2" for operator lookup.
			if ((c >= '0' && c <= '9') || (c == '-' && waitSigne) || (c == '+' && waitSigne) || c  == '.' || (c  == 'e' && chiffre.matches(".*[0-9]")))
			{
				chiffre += c;
				waitSigne = (c == 'e');
			}
			else
			{
				break;
			}
			i++;
		}
		while (i < len);

		if (chiffre.length() == 1)
		{
			c = chiffre.charAt(0);
			if (c == '+' || c == '-')
			{
				return "";
			}
		}

		return chiffre;
	}

	/**
	 * Reads lowercase letters, plus digits after the first character; "x2*y" gives "x2". Uppercase
	 * stops it, so this relies on CleanFormule having lowercased the text.
	 */
	protected String FindText(String f)
	{
		int i = 0, len = f.length();
		String texte = "";
		do
		{
			char c = f.charAt(i);
			if ((c < 'a' || c > 'z') && (i == 0 || c < '0' || c > '9'))
			{
				break;
			}
			texte += c;
			i++;
		}
		while (i < len);

		return texte;
	}

	/**
	 * Longest-match rule: if one registered name and a longer name that begins with it both start
	 * f, the longer one is returned. Returns null when no name matches.
	 */
	protected String FindTextOperator(String f)
	{
		String opText = "";
		Set<HashMap.Entry<String, Class>> entrys = listOperators.entrySet();
		Iterator<HashMap.Entry<String, Class>> iterateur = entrys.iterator();
		while (iterateur.hasNext())
		{
			HashMap.Entry<String, Class> entry = iterateur.next();
			String s = entry.getKey();
			if (f.indexOf(s) == 0 && opText.length() < s.length())
			{
				opText = s;
			}
		}

		if (opText.length() > 0)
		{
			return opText;
		}

		return null;
	}

	protected boolean isStarterByParenthes(String f)
	{
		if (f.length() == 0)
		{
			return false;
		}
		else
		{
			return f.charAt(0) == '(' ;
		}
	}

	protected boolean isStarterByBracket(String f)
	{
		if (f.length() == 0)
		{
			return false;
		}
		else
		{
			return f.charAt(0) == '[' ;
		}
	}

	protected boolean isStarterByCote(String f)
	{
		if (f.length() == 0)
		{
			return false;
		}
		else
		{
			return f.charAt(0) == '"' ;
		}
	}

	/**
	 * Only the length of toDelete is used; callers pass a string that is already known to start f.
	 */
	protected String RemoveAtStart(String toDelete, String f)
	{
		return f.substring(toDelete.length(), f.length());
	}

	protected String RemoveAtEnd(String toDelete, String f)
	{
		return f.substring(0, f.length() - toDelete.length());
	}

	protected Expression Interpretation(String f)
	{
		return Interpretation(f, null);
	}

	protected Expression Interpretation(String f, Operator opCour)
	{
		// operands and operators read left to right, applied by priority, left first for equal priority
		ArrayList<Expression> operands = new ArrayList<Expression>();
		ArrayList<Operator> operators = new ArrayList<Operator>();
		Expression[] operand = new Expression[1];
		f = Operand(f, operand);
		operands.add(operand[0]);
		while (f.length() > 0)
		{
			// Past the first operand, the text must continue with an operator, or parsing fails
			// with the remaining text in the message.
			Operator o = FindOperator(f);
			if (o == null)
			{
				throw new FormuleException("don't find operator for: " + f);
			}
			f = RemoveAtStart(o.name().toLowerCase(), f);
			// Reduces while the stacked operator's priority is equal or higher, so equal
			// priorities group leftwards: "8-3-2" builds 8-3 before pushing the second minus. If
			// multiplication ranks above addition, "4*3+2" reduces 4*3 when '+' arrives and yields
			// 14.
			while (!operators.isEmpty() && operators.get(operators.size() - 1).getPriority().compareTo(o.getPriority()) >= 0)
			{
				Reduce(operands, operators);
			}
			operators.add(o);
			f = Operand(f, operand);
			operands.add(operand[0]);
		}
		// Each stacked operator now has a strictly higher priority than the one below it, so
		// reducing from the top applies them in the right order.
		while (!operators.isEmpty())
		{
			Reduce(operands, operators);
		}
		return operands.get(0);
	}

	private void Reduce(ArrayList<Expression> operands, ArrayList<Operator> operators)
	{
		// The right operand is popped first because it was pushed last; the operator node then
		// takes the place of both operands.
		Operator o = operators.remove(operators.size() - 1);
		Expression right = operands.remove(operands.size() - 1);
		o.setOperator(operands.remove(operands.size() - 1), right);
		operands.add(o);
	}

	/** Reads the operand at the start of f into operand[0], and returns what follows it. */
	private String Operand(String f, Expression[] operand)
	{
		String sel;
		Function fct = null;
		Variable var = null;
		Expression exp = null;

		// Check order matters: groups, strings, numbers, functions, then variables. An empty f
		// reaches FindNumber, whose charAt(0) throws, and setFormule catches that like any other
		// parse error.
		if (isStarterByParenthes(f))
		{
			sel = FindTextBetweenLimiter(f);
			f = RemoveAtStart(sel, f);

			sel = RemoveAtStart("(", sel);
			sel = RemoveAtEnd(")", sel);

			exp = Interpretation(sel);
		}
		else if (isStarterByCote(f))
		{
			sel = FindTextBetweenLimiter(f);
			f = RemoveAtStart(sel, f);

			sel = RemoveAtStart("\"", sel);
			sel = RemoveAtEnd("\"", sel);

			// The quoted text, without its quotes, becomes a string value; CleanFormule left its
			// case and spaces untouched.
			exp = new VariableString.VariableStringNormal(sel);
		}
		else if ((sel = FindNumber(f)).length() > 0)
		{
			f = RemoveAtStart(sel, f);
			exp = new VariableConstant.VariableConstantNormal(Double.parseDouble(sel));
		}
		else if ((fct = FindFunction(f)) != null)
		{
			f = RemoveAtStart(fct.name().toLowerCase(), f);

			// A function name must be followed directly by a parenthesised argument list.
			sel = FindTextBetweenLimiter(f);
			f = RemoveAtStart(sel, f);

			sel = RemoveAtStart("(", sel);
			sel = RemoveAtEnd(")", sel);

			String[] par = SplitParams(sel);
			Expression[] exps = new Expression[par.length];
			for (int i = 0; i < par.length; i++)
			{
				// Each argument is parsed as a complete formula of its own, so arguments may
				// contain operators and nested calls.
				exps[i] = Interpretation(par[i]);
			}

			fct.setParams(exps);

			exp = fct;
		}
		else if ((var = FindVariable(f)) != null)
		{
			// The tree holds the registered variable instance itself; brackets after the name turn
			// it into a call with arguments.
			f = RemoveAtStart(var.name().toLowerCase(), f);

			if (f.length() > 0)
			{
				if (isStarterByBracket(f))
				{
					sel = FindTextBetweenLimiter(f);
					f = RemoveAtStart(sel, f);

					sel = RemoveAtStart("[", sel);
					sel = RemoveAtEnd("]", sel);

					if (!(var instanceof VariableParams))
					{
						throw new FormuleException("is not params variable: " + var.name());
					}
					String[] par = SplitParams(sel);
					Expression[] exps = new Expression[par.length];
					for (int i = 0; i < par.length; i++)
					{
						exps[i] = Interpretation(par[i]);
					}

					int nbrPar = ((VariableParams)var).getNumberParams();
					// For example, a variable declaring 2 parameters but written with one
					// bracketed argument fails here, unless it declares NbrParamsUndefined.
					if (nbrPar != NbrParamsUndefined && exps.length != nbrPar)
					{
						throw new FormuleException("numbers of parameters for the variable: " + var.name() + " is incorrect ( " + String.valueOf(nbrPar) + " wanted, for " + String.valueOf(exps.length) + " find)");
					}

					// The registered variable stays in listVariables; the tree gets an invoker
					// that wraps it with these arguments.
					var = new VariableParamsInvoker((VariableParams)var, exps);
				}
			}

			exp = var;
		}
		else
		{
			throw new FormuleException("text no correct or no found for formula: " + f);
		}

		operand[0] = exp;
		return f;
	}

	public void AddOperator(Operator o)
	{
		// Duplicate names are detected by lowercase comparison; only the class is stored.
		String n = o.name().toLowerCase();
		if (listOperators.containsKey(n))
		{
			throw new RuntimeException("already operator defined:" + o.name());
		}

		listOperators.put(n, o.getClass());
	}

	/**
	 * Rejects a name already used by a function or a variable, compared in lowercase.
	 */
	public void AddFunctions(Function f)
	{
		String n = f.name().toLowerCase();
		if (listFunctions.containsKey(n))
		{
			throw new RuntimeException("already function defined:" + f.name());
		}
		for (Variable v: listVariables)
		{
			if (n.equals(v.name().toLowerCase()))
			{
				throw new RuntimeException("same name like the variable defined:" + f.name());
			}
		}

		listFunctions.put(n, f.getClass());
	}

	/**
	 * Rejects a name already used by a function or a variable; operator names are not checked.
	 */
	public void AddVariable(Variable v)
	{
		String n = v.name().toLowerCase();
		if (listFunctions.containsKey(n))
		{
			throw new RuntimeException("same name like the function defined:" + v.name());
		}
		for (Variable w: listVariables)
		{
			if (n.equals(w.name().toLowerCase()))
			{
				throw new RuntimeException("already variable defined:" + v.name());
			}
		}

		listVariables.add(v);
	}
	
	/**
	 * Removes by equals; trees already parsed keep their reference to the variable.
	 */
	public void RemoveVariable(Variable v)
	{
		listVariables.remove(v);
	}
	
	/**
	 * Pads with spaces up to size; longer text is returned unchanged, so "pi" with size 4 becomes
	 * "pi  ".
	 */
	public String completeText(String txt, int size)
	{
		for (; txt.length() < size;)
		{
			txt += " ";
		}
		
		return txt;
	}
	
	/**
	 * Both branches are 13 characters wide, so columns line up; the US locale forces '.' as the
	 * decimal separator.
	 */
	public String resultHelp(double v)
	{
		if (v == ErrorResult)
		{
			return " Error Value ";
		}
		else
		{
			return String.format(new Locale("en", "US"), "%13.3f", v);
		}
	}
	
	/**
	 * Creates one instance of each operator and function to read its name and help. It evaluates
	 * each variable through tryCalculate, so a failing variable shows as Error Value. Any other
	 * exception is printed and the text built so far is returned. Operators and functions appear
	 * in HashMap order.
	 */
	public String FullHelp()
	{
		String help = "";

		try
		{
			help += "Operators:" + "\n" + "\n";
			{
				String hh = "";
				Set<HashMap.Entry<String, Class>> entrys = listOperators.entrySet();
				Iterator<HashMap.Entry<String, Class>> iterateur = entrys.iterator();
				while (iterateur.hasNext())
				{
					HashMap.Entry<String, Class> entry = iterateur.next();
					String s = entry.getKey();
					Class<Operator> c = (Class<Operator>)entry.getValue();
					Operator o = CreateOperator(c);

					String h = completeText(o.name(), 2);

					hh += "   " + h + "   " + o.help() + "\n";
				}

				help += hh + "\n";
			}
			
			help += "Functions:" + "\n" + "\n";
			{
				String hh = "";
				Set<HashMap.Entry<String, Class>> entrys = listFunctions.entrySet();
				Iterator<HashMap.Entry<String, Class>> iterateur = entrys.iterator();
				while (iterateur.hasNext())
				{
					HashMap.Entry<String, Class> entry = iterateur.next();
					String s = entry.getKey();
					Class<Function> c = (Class<Function>)entry.getValue();
					Function f = CreateFunction(c);

					String h = completeText(f.name(), 10);
					String p = completeText(String.valueOf(f.getNumberParams()) + " param(s)", 11);

					hh += "   " + h + "( " + p + ") : " + f.help() + "\n";
				}

				help += hh + "\n";
			}

			help += "Variable(s):" + "\n" + "\n";
			{
				String hh = "";
				for (Variable v: listVariables)
				{
					String vs = resultHelp(tryCalculate(v));

					String h = completeText(v.name(), 32);
					hh += "   " + h  + " (value = " + vs + ") : " + v.help() + "\n";
				}

				help += hh + "\n";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return help;
	}

	/**
	 * Any exception from the variable becomes ErrorResult.
	 */
	public static double tryCalculate(Variable v)
	{
		try
		{
			return v.Calculate();
		}
		catch(Exception e)
		{
			return Formule.ErrorResult;
		}
	}

	/**
	 * Only zero and ErrorResult count as false; every other value, NaN included, counts as true.
	 */
	public static boolean getValidate(double value)
	{
		if (value == OFF)
		{
			return false;
		}
		else if (value == Formule.ErrorResult)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Exceptions thrown while evaluating the tree are not caught here; the result is cached for
	 * getResult and getValid.
	 */
	public double Calculate()
	{
		if (ExpressionRootId == null)
		{
			ResultId = ErrorResult;
			return ErrorResult;
		}

		return ResultId = ExpressionRootId.Calculate();
	}

	public boolean isFormuleValid()
	{
		return ExpressionRootId != null;
	}

	public String getFormule()
	{
		return FormulId;
	}

	public String getError()
	{
		return ErrorId;
	}

	public double getResult()
	{
		return ResultId;
	}

	/**
	 * Right after setFormule this is false, because ResultId was reset to ErrorResult and
	 * Calculate has not run yet.
	 */
	public boolean getValid()
	{
		return getValidate(ResultId);
	}

	/**
	 * Turns line breaks and tabs into spaces so the stored formula is one line.
	 */
	protected String CleanFast(String f)
	{
		f = f.replace("\n", " ");
		f = f.replace("\t", " ");
		return f;
	}

	/**
	 * Outside quotes, spaces are dropped and characters are lowercased; inside quotes, text is
	 * copied as is. The quote characters themselves are kept. Example: "Pow( 10, 2 )" becomes
	 * "pow(10,2)".
	 */
	protected String CleanFormule(String f)
	{
		f = CleanFast(f);

		String r = "";
		boolean cote = false;
		for (int c = 0; c < f.length(); c++)
		{
			char x = f.charAt(c);

			if (x == '"')
			{
				cote = !cote;
			}
			if (cote)
			{
				r += x;
			}
			else if (x != ' ')
			{
				r += String.valueOf(x).toLowerCase();
			}
		}

		return r;
	}

	public boolean setFormule(String f)
	{
		// Resets everything first, so a failed or null formula leaves no stale tree or result
		// behind.
		ErrorId = "";
		ResultId = ErrorResult;
		ExpressionRootId = null;

		if (f == null)
		{
			FormulId = "";
		}
		else
		{
			FormulId = CleanFast(f);
			try
			{
				String e = CleanFormule(FormulId);
				ExpressionRootId = Interpretation(e);
			}
			catch(Exception ee)
			{
				ExpressionRootId = null;
				// Any parse exception is kept only as its message; the method then reports
				// invalid.
				ErrorId = ee.getMessage();
			}
		}

		return isFormuleValid();
	}

	/**
	 * Not static, so the message can append the current FormulId.
	 */
	protected class FormuleException extends RuntimeException
	{
		public FormuleException(String t)
		{
			super(t + " [" + FormulId + "]");
		}
		public FormuleException(Exception e)
		{
			super(e.toString() + " [" + FormulId + "]");
		}
	}

	/**
	 * Compares with exact double equality.
	 */
	protected static boolean Test(Formule e, double result, String f)
	{
		e.setFormule(f);
		double r = e.Calculate();
		if (r == result)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Runs the self-checks, then times 10,000,000 tree evaluations against the same expression
	 * computed directly with Math.
	 */
	public static void main(String args[])
	{

		boolean r = true;

		Formule e = new Formule();

		r &= Test(e, 14, "4 * 3 + 2");
		r &= Test(e, 14, "(4 * 3) + 2");
		r &= Test(e, 8, "(4 * ((15 - 5) / 2)) - 12");
		r &= Test(e, 0, "(4 * ((15 - 5) / 2)) - ((5 * 3) + (7 - 2))");

		r &= Test(e, 15, "Abs( -15 )");
		r &= Test(e, 100, "Pow( 10, 2 )");

		r &= Test(e, 1, "5 >  2");
		r &= Test(e, 1, "5 >= 2");
		r &= Test(e, 0, "5 <  2");
		r &= Test(e, 0, "5 <= 2");

		r &= Test(e, Math.PI / 2, "atanxy( +1, +0)");
		r &= Test(e, Math.PI * 1.5, "atanxy( -1, +0)");
		r &= Test(e, Math.PI / 4, "atanxy( +1, +1)");
		r &= Test(e, Math.PI * 3 / 4, "atanxy( +1, -1)");

		// Variables are added only after the earlier formulas were parsed, so those formulas did
		// not need them.
		e.AddVariable(new VariableEquation.VariableEquationNormal("x", 10, "xcour"));
		e.AddVariable(new VariableEquation.VariableEquationNormal("y", 5, "ycour"));
		r &= Test(e, 50, "x * y");
		// "xX" is distinct from "x" because names are compared whole, in lowercase; "Xx * Yy" is
		// cleaned to "xx*yy" and matches these.
		e.AddVariable(new VariableEquation.VariableEquationNormal("xX", 11, "xcour"));
		e.AddVariable(new VariableEquation.VariableEquationNormal("yY", 8, "ycour"));
		r &= Test(e, 88, "Xx * Yy");

		int nb = 10000000;
		double x = Math.PI / 2, y = 0;
		double f;
		// A fresh Formule, so the variables added by the tests above are not present.
		e = new Formule();
		e.AddVariable(new VariableEquation.VariableEquationNormal("x", Math.PI / 2, "x ..."));
		e.AddVariable(new VariableEquation.VariableEquationNormal("y", 0, "y ...."));
		e.setFormule("sin(x) * cos(y)");
		long d1 = System.currentTimeMillis();
		for (int i = 0; i < nb; i++)
		{
			f = e.Calculate();
		}
		long f1 = System.currentTimeMillis() - d1;
		double p1 = (double)f1 / nb;
		long d2 = System.currentTimeMillis();
		for (int i = 0; i < nb; i++)
		{
			f = Math.sin(x) * Math.cos(y);
		}
		long f2 = System.currentTimeMillis() - d2;
		double p2 = (double)f2 / nb;

                
		System.out.println("Result ok : " + r);
	}
}
