/*
 * Keeps a startup flag and lazily cached inspectator and M2k actions, and reports whether either
 * action is linked into the global manager's execution chain below the root.
 */
package fr.m2m.lib.application.action;

public class ApplicationActionStatic
{
	/**
	 * ApplicationAction's static initializer reads this once, so it only takes effect if set
	 * before that class is initialised.
	 */
	protected static  boolean functionnalTestRunning;
	protected static ApplicationAction.ApplyAction actionInspectator;
	protected static ApplicationAction.ApplyAction actionMulti2000;

	public static void setFunctionnalTestRunningDefault(boolean functionnalTestRunning)
	{
		ApplicationActionStatic.functionnalTestRunning = functionnalTestRunning;
	}

	protected static  boolean isFunctionnalTestRunningDefault()
	{
		return functionnalTestRunning;
	}

	protected static  synchronized ApplicationAction.ApplyAction getActionInspectator()
	{
		if (actionInspectator==null) {
			 // getAction creates the action when absent, so this caches the manager's own
			 // instance.
			 actionInspectator = ApplicationAction.getAction(ApplicationAction.inspectatorAction);
		}
		return actionInspectator;
	}
	
	public static synchronized ApplicationAction.ApplyAction getActionMulti2000()
	{
		if (actionMulti2000==null) {
			actionMulti2000 = ApplicationAction.getAction(ApplicationAction.multi2000Action);
		}
		return actionMulti2000;
	}

	public static boolean isFunctionnalTestRunning()
	{
		// A finished action still linked in the chain also counts as present.
		return ApplicationAction.getManagerAction().isInStackAction(getActionInspectator());
	}

	public static boolean isMulti2000ApplicationRunning()
	{
		return ApplicationAction.getManagerAction().isInStackAction(getActionMulti2000());
	}
}
