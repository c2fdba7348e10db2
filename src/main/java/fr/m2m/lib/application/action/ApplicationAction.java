package fr.m2m.lib.application.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * This class manages current action in STACK order .i.e. at any moment, the ith
 * action defines the average context for the i+1th action.<br/>
 * This class provides a generic stack of actions, and a statuses management for
 * each of them. This class provides generic tools like performance check for
 * self or children.<br/>
 * This class provides no action like generation or loading, saving ... but
 * gives the caller the tools to manage any kind of actions.<br/>
 * <br/>
 * This class is NOT thread Safe protected !!!<br/>
 * 
 * @see ApplyAction,IActionListenerStackStatusChanged
 * 
 */
public class ApplicationAction
{
	/**
	 * Defines comon and default actions
	 */
	public static final String initAction = "ApplicationInitialisation";
	public static final String loginAction = "ApplicationLogin";
	public static final String inspectatorAction = "Inspectator";
	public static final String multi2000Action = "M2k";

	
	/**
	 * Activates the global system log tools
	 */
	private static Boolean printGlobalActionEnable;

	/**
	 * defines the status of an action
	 * 
	 */
	public enum stateAction
	{
		/**Undefined*/
		Undefined,
		/**Running*/
		Running,
		/**Finished*/
		Finished
	};

	/**
	 * defines the notification type
	 * 
	 */
	public enum CallingAction
	{
		/**Undefined      */
		Undefined,
		/**can be called just after a start action call*/
		Starting,
		/**can be called just after a error action call*/
		Error,
		/**can be called just after a exception action call*/
		Exception,
		/**can be called just after a finished action call */
		Finishing
	};

	/**
	 * Global generic action manager
	 */
	private static final ApplicationAction managerStatic = new ApplicationAction();
	/**
	 * Default time local
	 */
	protected static final Locale local = new Locale("en", "US");

	/**
	 * Generic action listener name of action
	 */
	protected final HashMap<String, ApplyAction> listAction = new HashMap<String, ApplyAction>();
	/**
	 * No action: root Action
	 */
	protected ApplyAction rootAction = new ApplyAction("root");

	/**
	 * list of listener on stack change
	 */
	protected final ArrayList<IActionListenerStackStatusChanged> listListenerStack = new ArrayList<IActionListenerStackStatusChanged>();

	/**
	 * starts the default actions when the class is loaded
	 */
	static
	{
		isPrintGlobalAction();
		// Reads the trace flag. Nothing in this class assigns printGlobalActionEnable, so it stays
		// null and tracing stays off during these starts.
		if (ApplicationActionStatic.isFunctionnalTestRunningDefault()) {
			// The flag is read only here, at class load. When it is set, Inspectator sits right
			// under root and ApplicationInitialisation becomes its child.
			startAction(inspectatorAction);
		}
		// This block must stay below managerStatic and local. startAction uses both through
		// getFullNameStackAction.
		startAction(initAction);
	}

	/**
	 * Private constructor to impose the singleton model
	 */
	private ApplicationAction()
	{
		// root must stay Running: startAction nests a new action under the top only when the top
		// is Running, and reset never changes root's state.
		rootAction.state = stateAction.Running;
	}

	/**
	 * define the methode to get life of an action in the manager and is called by the method update
	 * 
	 *
	 */
	public interface IActionListenerStackStatusChanged
	{
		/**
		 * 
		 * @param manager this
		 * @param stackStatus status name of the stack
		 * @param runAction the calling action
		 * @param actionCurrent the current action concone with run action
		 */
		void actionStackPerformed(ApplicationAction manager,
				String stackStatus, CallingAction runAction,
				ApplyAction actionCurrent);
	}

	/**
	 * Class which contains the main characteristics of a generic action
	 * 
	 */
	public final class ApplyAction
	{
		/**
		 * Self name of action
		 */
		protected final String name;
		/**
		 * List of listener call on next start of the action
		 */
		protected final ArrayList<ActionListener> listWatchStart = new ArrayList<ActionListener>();
		/**
		 * list of listener call on next finish of the action
		 */
		protected final ArrayList<ActionListener> listWatchFinish = new ArrayList<ActionListener>();

		/**
		 * link to parent executing action
		 */
		protected ApplyAction parentAction;
		/**
		 * link to children in right execution stack
		 */
		protected ApplyAction childrenAction;
		/**
		 * counts the number of done starts for the same action
		 */
		protected int countRunning;
		/**
		 * Status of action
		 */
		protected stateAction state = stateAction.Undefined;
		/**
		 * date in Millisecondes of the last start action
		 */
		protected long timeStartMilliSeconde;
		/**
		 * total duration in Millisecondes of the last executing action time
		 */
		protected long durationMilliSeconde;
		/**
		 * true when the action is in error
		 */
		protected boolean error;
		/**
		 * specifies the first execption generate by the action
		 */
		protected Exception firstExecption;

		/**
		 * Proected Constructor, impose to create item only with manager methode
		 * 
		 * @param nameAction
		 */
		protected ApplyAction(String nameAction)
		{
			name = nameAction;
		}

		public String getName()
		{
			return name;
		}

		public stateAction getState()
		{
			return state;
		}

		public int getCountRunning()
		{
			return countRunning;
		}

		/**
		 * reads the duration of the action
		 * 
		 * @return elapsed time of action
		 */
		public long getDuration()
		{
			// Returns -1 for an action never started, or Running with no start time. Returns -2
			// only for a state this switch does not handle. Example: started at 10000 ms, now
			// 12500 ms gives 2500.
			switch (state) {
			case Undefined:
				return -1;
			case Running:
				if (timeStartMilliSeconde != 0) {
					return System.currentTimeMillis() - timeStartMilliSeconde;
				} else {
					return -1;
				}
			case Finished:
				return durationMilliSeconde;
			}
			return -2;
		}

		/**
		 * converts the time duration to String
		 * 
		 * @return Duration like Running Time or Finished Time, with no faulty
		 *         parameters likes " -1 SX " or " -2 SX "
		 */
		public String getDurationToString()
		{
			long t = getDuration();
			if (t == -1) {
				return "Run Time Error";
			}
			if (t == -2) {
				return "State Time Error";
			}
			// The fixed en-US locale keeps '.' as the decimal separator, so this text never adds a
			// comma to the comma-separated full stack name. Example: 2500 ms gives "  2.5 s".
			return String.format(local, " %4.1f s", t / 1000.0);
		}

		/**
		 * 
		 * @return true when the action is in error
		 */
		public boolean isError()
		{
			return error;
		}

		/**
		 * reads the first exception generate by the action
		 * 
		 * @return first execption or null if not exist
		 */
		public Exception getFirstExecption()
		{
			return firstExecption;
		}

		/**
		 * clean self variables
		 */
		protected void reset()
		{
			// root keeps Running so the stack base can always take a child. countRunning and the
			// listener lists survive a reset.
			if (this != rootAction) {
				state = stateAction.Undefined;
			}
			error = false;
			firstExecption = null;
			childrenAction = null;
			parentAction = null;
			timeStartMilliSeconde = 0;
			durationMilliSeconde = 0;
		}

		/**
		 * describes the action with its state, duration, error and exception
		 */
		@Override
		public String toString()
		{
			String tim = "," + getDurationToString();
			String err = (error) ? ",error" : "";
			String exc = (firstExecption != null) ? ",exception:" + firstExecption.getMessage() : "";
			return name + ":" + state.name() + tim + err + exc;
		}

		/**
		 * start running action
		 */
		public void start()
		{
			startAction(this);
		}

		/**
		 * set an error on the action, without throwing of a exception
		 */
		public void setError()
		{
			setErrorAction(this);
		}

		/**
		 * set an exception error on the action
		 * 
		 * @param ex Global exception contexte
		 */
		public void setException(Exception ex)
		{
			setExceptionAction(this, ex);
		}

		/**
		 * try finish action, if the action is in running mode
		 */
		public void tryFinish()
		{
			tryFinishAction(this);
		}

		/**
		 * finish action
		 */
		public void finished()
		{
			finishAction(this);
		}

		/**
		 * add listener call when the action will be finished
		 * @param act the listener to wait
		 */
		public synchronized void addListenerForNextFinish(ActionListener act)
		{
			// Locks the action, as startAction and finishAction do while they read these lists.
			listWatchFinish.add(act);
		}
		
		/**
		 * add listener call after next start the action
		 * @param act the listener to wait
		 */
		public synchronized void addListenerForNextStart(ActionListener act)
		{
			listWatchStart.add(act);
		}
	}

	/**
	 * Read acitve of printing trace function
	 * @return true if trace are activated
	 */
	private static Boolean isPrintGlobalAction()
	{
		if (printGlobalActionEnable == null) {
			return false;
		}
		return printGlobalActionEnable;
	}

	/**
	 * read the unique instance of the global action manager
	 * 
	 * @return an instance of generic action manager
	 */
	public static ApplicationAction getManagerAction()
	{
		return managerStatic;
	}
	
	/**
	 * Read an action, creating it if it does not exist yet
	 * @param nameAction the name of action to find 
	 * @return the founded action
	 */
	public static synchronized ApplyAction getAction(String nameAction)
	{
		// Lookup and creation both run under the class lock, so one name always maps to one
		// ApplyAction. Entries are never removed, so a returned reference stays valid.
		ApplyAction action = managerStatic.listAction.get(nameAction);
		if (action == null) {
			action = managerStatic.createAction(nameAction);
		}
		return action;
	}

	/**
	 * Start safe action with name
	 * @param nameAction action to start. If action name not exist, a new one created
	 */
	public static synchronized void startAction(String nameAction)
	{
		managerStatic.startAction(getAction(nameAction));
	}

	/**
	 * Finish safe action with name
	 * @param nameAction action to stop. If there action name not exist, one create and instantly set on error
	 */
	public static synchronized void finishAction(String nameAction)
	{
		// An unknown name is created here, then handled by finishAction as not running and not in
		// the stack.
		managerStatic.finishAction(getAction(nameAction));
	}

	/**
	 * internal error hook, does nothing
	 * @param txt the error string constructed before 
	 */
	protected static synchronized void internalError(String txt)
	{
	}

	/**
	 * check if an action is inside a stack
	 * @param fullNameStackAction the string which define the stack
	 * @param action action to compare
	 * @return true if the action is in the execution stack
	 */
	public static boolean isInStackAction(String fullNameStackAction,
			ApplyAction action)
	{
		if (fullNameStackAction != null) {
			try {
				// Matching is by substring, so a name contained in another stack member's name
				// also matches. A null action throws here and yields false.
				return (fullNameStackAction.indexOf(action.getName()) != -1);
			} catch (Exception e) {
				internalError(fullNameStackAction);
			}
		}
		return false;
	}

	/**
	 * Read the name of the top stack level
	 * @param fullNameStackAction full name of the stack
	 * @return the name of highter action in the stack
	 */
	public static String getLastAction(String fullNameStackAction)
	{
		if (fullNameStackAction != null) {
			try {
				// Expects the format of getFullNameStackAction, e.g. "root.A.B,
				// [Running],[NoError],  2.5 s". Only the text after the last '.' of the first
				// field is kept ("B"), so the "stackStatus:<" prefix does no harm. A name
				// containing ',' or '.' breaks it.
				String[] fn = fullNameStackAction.split(",");
				String sp = fn[0];
				int ii = sp.lastIndexOf(".");
				return sp.substring(ii + 1);
			} catch (Exception e) {
				internalError(fullNameStackAction);
			}
		}
		return null;
	}

	/**
	 * read the full state of the specify stack
	 * @param fullNameStackAction full name of the stack
	 * @return the status of highter action in the stack
	 */
	protected static stateAction getStateStackAction(String fullNameStackAction)
	{
		stateAction state = stateAction.Undefined;
		if (fullNameStackAction != null) {
			try {
				String[] fn = fullNameStackAction.split(",");
				// The second field is padded to 10 characters, e.g. " [Running]". The text between
				// the brackets must be an exact stateAction name, or Undefined is returned.
				String nsa = fn[1];
				int d = nsa.indexOf("[");
				int f = nsa.indexOf("]");
				String s = nsa.substring(d + 1, f);
				state = stateAction.valueOf(s);
			} catch (Exception e) {
				internalError(fullNameStackAction);
				state = stateAction.Undefined;
			}
		}
		return state;
	}

	/**
	 * check the full stack name if the specifie action is in finished
	 * @param fullNameStackAction stack name
	 * @param action action to verify
	 * @return true if all stack is correct and specified action is finished
	 */
	public static boolean isFinnished(String fullNameStackAction,
			ApplyAction action)
	{
		stateAction state = stateAction.Undefined;
		try {
			state = getStateStackAction(fullNameStackAction);
			String last = getLastAction(fullNameStackAction);
			// Both the top name and its state must match. Any parsing failure gives false.
			if (!action.getName().equals(last)) {
				return false;
			}
			return (state == stateAction.Finished);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * read from action name a local instant action
	 * @param nameAction of action
	 * @return the instant associate action
	 */
	public synchronized ApplyAction getActionWithName(String nameAction)
	{
		return listAction.get(nameAction);
	}

	/**
	 * create a new action with respect name uniqueness if action already exist, the action return
	 * is the action founded with coresponded name
	 * @param nameAction action name
	 * @return associate action
	 */
	protected synchronized ApplyAction createAction(String nameAction)
	{
		ApplyAction action;
		if (!listAction.containsKey(nameAction)) {
			listAction.put(nameAction, action = new ApplyAction(nameAction));
		} else {
			action = listAction.get(nameAction);
		}
		return action;
	}

	/**
	 * read the last level action.
	 * @return the top execution action
	 */
	public synchronized ApplyAction getLastAction()
	{
		// root is never null and never unlinked, so this returns root itself when nothing runs.
		ApplyAction action = rootAction;
		while (action.childrenAction != null) {
			action = action.childrenAction;
		}
		return action;
	}

	/**
	 * return true when action is in stack execution mode
	 * @param actionSearch the action to verify the presence
	 * @return true if action found
	 */
	public boolean isInStackAction(ApplyAction actionSearch)
	{
		// The walk starts below root, so root is never reported as in the stack.
		ApplyAction action = rootAction;
		while (action.childrenAction != null) {
			action = action.childrenAction;
			if (action == actionSearch) {
				return true;
			}
		}
		getNameStackAction();
		return false;
	}

	/**
	 * geat the name without marnel of the stack action
	 * @return the name of stack
	 */
	protected synchronized String getNameStackAction()
	{
		ApplyAction action = rootAction;
		String txt = action.getName();
		while (action.childrenAction != null) {
			action = action.childrenAction;
			txt = txt + "." + action.getName();
		}
		return txt;
	}

	/**
	 * get full name of stack action 
	 * @return full action name with full stack information
	 */
	public synchronized String getFullNameStackAction()
	{
		String txt = getNameStackAction();
		ApplyAction last = getLastAction();
		if (last != null) {
			String err = (last.isError()) ? "[Error]" : "[NoError]";
			// The widths keep the fields aligned: "[Running]" becomes " [Running]", and "[Error]"
			// becomes "  [Error]".
			txt = txt + ","
					+ String.format("%10s", "[" + last.getState().toString() + "]");

			txt = txt + "," + String.format("%9s", err);
			txt = txt + "," + last.getDurationToString();
		}
		return txt;
	}

	/**
	 * walks the execution stack over its consistency rules, without acting on them
	 */
	protected synchronized void checkStackAction()
	{
		ApplyAction action = rootAction;
		while (action.childrenAction != null) {
			if (action.state != stateAction.Running) {
			}
			if (action.childrenAction.state == stateAction.Undefined) {
			}
			if (action.childrenAction.parentAction != action) {
			}
			action = action.childrenAction;
		}
	}

	/**
	 * add listener on changing action stack
	 * @param act listener to add to the list
	 */
	public synchronized void addListenerStatusChanged(IActionListenerStackStatusChanged act)
	{
		listListenerStack.add(act);
	}

	/**
	 * remove simple listener on stack action. This listener is called at each change stack or action
	 * @param act listener to remove
	 */
	public synchronized void removeListenerStatusChanged(IActionListenerStackStatusChanged act)
	{
		listListenerStack.remove(act);
	}

	/**
	 * update all something like instant status and call of listener in the case of action change
	 * @param runAction enum that specify the change type
	 */
	protected synchronized void doUpdateStatus(CallingAction runAction, ApplyAction actionCurrent)
	{
		// Listeners get the "stackStatus:<...>" prefixed text only when tracing is on, so parsers
		// of this string must accept both forms.
		String txt = getFullNameStackAction();
		if (isPrintGlobalAction()) {
			txt = "stackStatus:<" + txt + ">";
			print(txt);
		}
		synchronized (this) {
			// Wakes threads waiting on the manager's monitor after each change. The caller already
			// holds this lock.
			notifyAll();
		}
		// The copy lets a listener add or remove listeners from its callback without breaking this
		// loop. Listeners run with the manager lock held.
		ArrayList<IActionListenerStackStatusChanged> list = new ArrayList<IActionListenerStackStatusChanged>(listListenerStack);
		if (list.size() > 0) {
			for (IActionListenerStackStatusChanged a : list) {
				a.actionStackPerformed(this, txt, runAction, actionCurrent);
			}
		}
	}

	/**
	 * internal aplly print trace if the global printing is active
	 * @param txt txt to print
	 */
	protected void print(String txt)
	{
		if (isPrintGlobalAction()) {
			txt = "[GST]:<" + txt + ">";
			System.out.println(txt);
		}
	}

	/**
	 * internal generic print util formated string
	 * @param txt text to display in the console
	 */
	protected void info(String txt)
	{
		print("info:<" + txt + ">");
	}

	/**
	 * internal generic print util formated string
	 * @param txt text to display in the console
	 */
	protected void error(String txt)
	{
		print("error:<" + txt + ">");
	}

	/**
	 * internal generic print util formated string
	 * @param txt text to display in the console
	 * @param action action to concatenate with txt text 
	 */
	protected void info(String txt, ApplyAction action)
	{
		print("info:<" + txt + ">; infoAction:<" + action.toString() + ">");
	}

	/**
	 * internal generic print util formated string
	 * This print also call to setError function for the call action
	 * @param txt text to display in the console
	 * @param action action to concatenate with txt text
	 */
	protected void error(String txt, ApplyAction action)
	{
		// Marks the action in error, which sends an Error notification before the trace line is
		// printed.
		action.setError();
		print("error:<" + txt + ">; errorAction:<" + action.toString() + ">");
	}

	/**
	 * erase the action and his all recurssive children
	 * @param action the action to erase
	 */
	protected synchronized void freeActionAndAllChildrenAction(ApplyAction action)
	{
		// Resets the deepest action first. The parent's childrenAction link is left untouched, so
		// the caller must overwrite or clear it.
		if (action != null) {
			if (action.childrenAction != null) {
				freeActionAndAllChildrenAction(action.childrenAction);
			}
			action.reset();
		}
	}

	/**
	 * start the specify action in the specify context (Action or them children)
	 * 
	 */
	public synchronized void startAction(ApplyAction action)
	{
		if (action == rootAction) {
			throw new RuntimeException("the root action is not supported");
		}
		try {
			checkStackAction();
			synchronized (action) {
				// A Running action is only reported here; the start goes on.
				if (action.state == stateAction.Running) {
					error("state not correct", action);
				}
				ApplyAction last = getLastAction();
				// A Running top means the new action nests under it.
				if (last.state == stateAction.Running) {
					if (action == last) {
						error("try to rerun same action", action);
						return;
					}
					action.reset();
					last.childrenAction = action;
					action.parentAction = last;
				} else if (last.state == stateAction.Finished) {
					ApplyAction parent = last.parentAction;
					freeActionAndAllChildrenAction(last.childrenAction);
					if (action == parent) {
						error("try to rerun same action", action);
						return;
					}
					action.reset();
					parent.childrenAction = action;
					action.parentAction = parent;
				} else {
					error("state not correct", last);
				}
				// countRunning counts every start and is not cleared by reset.
				action.countRunning++;
				action.state = stateAction.Running;
				action.timeStartMilliSeconde = System.currentTimeMillis();
				action.durationMilliSeconde = 0;
				action.notifyAll();

				// Start listeners are one-shot: each is called with the action as source and
				// "Running" as command, then the list is cleared. They run with both locks held.
				ArrayList<ActionListener> list = action.listWatchStart;
				if (list.size() > 0) {
					ActionEvent ae = new ActionEvent(action, 0, action.getState().name());
					for (ActionListener a : list) {
						a.actionPerformed(ae);
					}
					list.clear();
				}
			}

			doUpdateStatus(CallingAction.Starting, action);
			checkStackAction();
		} catch (Exception e) {
			// Every failure inside is printed and swallowed. Only the root check above reaches the
			// caller.
			e.printStackTrace();
		}

	}

	public synchronized void tryFinishAction(ApplyAction action)
	{
		// Unlike finishAction, a null or non-Running action is ignored with no error recorded.
		if (action!=null) {
			if (action.getState() == stateAction.Running) {
				finishAction(action);
			} 
		}
	}
	/**
	 * finish safely the specify action in the specify context
	 * and she children recursively
	 */
	public synchronized void finishAction(ApplyAction action)
	{
		if (action == rootAction) {
			throw new RuntimeException("the root action is not supported");
		}
		try {
			checkStackAction();
			synchronized (action) {
				// A non-Running action is only reported; the finish goes on.
				if (action.state != stateAction.Running) {
					error("state not correct", action);
				}
				ApplyAction current = rootAction;
				// Walks down from root to find the action. current becomes null when the action is
				// not in the stack; the action is then reset and left out.
				while (current != action) {
					if (current.childrenAction == null) {
						current = null;
						break;
					}
					current = current.childrenAction;
				}
				if (current == null) {
					error("no action in stack action", action);
					freeActionAndAllChildrenAction(action);
					return;
				}
				// Any descendant not Finished is flagged, then reset. The reset clears that error
				// flag, so it shows only through the Error notification.
				while (current.childrenAction != null) {
					current = current.childrenAction;
					if (current.state != stateAction.Finished) {
						error("state not correct", current);
						freeActionAndAllChildrenAction(current);
					}
				}
				freeActionAndAllChildrenAction(action.childrenAction);
				// The action stays at the top as Finished until the next start replaces it.
				// Example: started at 10000 ms and finished at 12500 ms gives a duration of 2500.
				action.state = stateAction.Finished;
				action.durationMilliSeconde = System.currentTimeMillis() - action.timeStartMilliSeconde;
				action.childrenAction = null;
				action.notifyAll();

				// Copying and clearing before the calls means a listener that registers from its
				// callback waits for the next finish instead of being called now.
				ArrayList<ActionListener> list = new ArrayList<ActionListener>(action.listWatchFinish);
				action.listWatchFinish.clear();
				if (list.size() > 0) {
					ActionEvent ae = new ActionEvent(action, 0, action.getState().name());
					for (ActionListener a : list) {
						a.actionPerformed(ae);
					}
					list.clear();
				}
			}

			doUpdateStatus(CallingAction.Finishing, action);
			checkStackAction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set specify action in error mode
	 * @param action action to set in error. Impossible to tagg the root action 
	 */
	public synchronized void setErrorAction(ApplyAction action)
	{
		if (action == rootAction) {
			throw new RuntimeException("the root action is not supported");
		}
		try {
			checkStackAction();
			synchronized (action) {
				action.error = true;
			}
			doUpdateStatus(CallingAction.Error, action);
			checkStackAction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set specify action in error mode and add an exception to the action
	 * @param action action to set in error. Impossible to tagg the root action 
	 * @param ex the exception appens to generate the error of the action
	 */
	public synchronized void setExceptionAction(ApplyAction action, Exception ex)
	{
		if (action == rootAction) {
			throw new RuntimeException("the root action is not supported");
		}
		try {
			checkStackAction();
			synchronized (action) {
				action.error = true;
				// Only the first exception is kept. Later ones still set the error flag and
				// notify.
				if (action.firstExecption == null) {
					action.firstExecption = ex;
				}
			}
			doUpdateStatus(CallingAction.Exception, action);
			checkStackAction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set error to the last action of stack
	 */
	public synchronized void setErrorAction()
	{
		// Does nothing when only root is on the stack.
		ApplyAction action = getLastAction();
		if (action != rootAction) {
			setErrorAction(action);
		}
	}
	/**
	 * set error to the last action of stack.
	 * @param ex the exception appens to generate the error of the action
	 */
	public synchronized void setExceptionAction(Exception ex)
	{
		ApplyAction action = getLastAction();
		if (action != rootAction) {
			setExceptionAction(action, ex);
		}
	}
	
}
