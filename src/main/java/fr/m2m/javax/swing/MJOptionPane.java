/*
 * Static dialog helpers that pass through to JOptionPane but stay silent while ScenarioServer
 * reports scenario mode. In that mode, message dialogs return at once and confirm dialogs return
 * YES_OPTION without showing anything, so no modal window blocks the caller.
 */
package fr.m2m.javax.swing;

import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.util.DresourceBundle;
import fr.deli.javax.swing.DJOptionPane;
import fr.m2m.scenario.server.ScenarioServer;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class MJOptionPane extends JOptionPane
{
	private static DresourceBundle res= DresourceBundle.getBundle(DJOptionPane.class) ;

	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) throws HeadlessException {
		if(ScenarioServer.getModeScenario())
			return ;
		JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
	}
	
	public static int showConfirmDialog(Component parentComponent, Object message) throws HeadlessException {
		// The default title comes from the look and feel's OptionPane.titleText, and the choices
		// are yes, no and cancel.
		if(ScenarioServer.getModeScenario())
			return JOptionPane.YES_OPTION;
	    return JOptionPane.showConfirmDialog(parentComponent, message, UIManager.getString("OptionPane.titleText"), JOptionPane.YES_NO_CANCEL_OPTION);
	}
	
	public static int showConfirmDialog(Component parentComponent, Object message,	String title, int optionType)	throws HeadlessException {
		if(ScenarioServer.getModeScenario())
			return JOptionPane.YES_OPTION;
	    return JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
	}
	
	public static int showConfirmDialog(Component parentComponent, Object message,	String title, int optionType, int messageType) throws HeadlessException {
		if(ScenarioServer.getModeScenario())
			return JOptionPane.YES_OPTION;
	    // The null icon makes JOptionPane use the default icon for messageType.
	    return JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType, null);
	}
	
	public static void showMessageDialog(Component parentComponent, Object message) throws HeadlessException {
		if(ScenarioServer.getModeScenario())
			return ;
	    JOptionPane.showMessageDialog(parentComponent, message);
	}
	
	public static void showMessageDialog(Object message, String title, int messageType){
		if(ScenarioServer.getModeScenario())
			return ;
		// With no application instance the parent stays null, and JOptionPane then places the
		// dialog relative to a default frame.
		Component rootwin = null;
		if(ApplicationServeur.getApplication() != null)
			rootwin = ApplicationServeur.getApplication().getMainComponent();
	    JOptionPane.showMessageDialog(rootwin, message, title, messageType);
	}
	
	//***************************************************
	//for compatibily
	@Deprecated
	public static void showMessageDialog(Object message) throws HeadlessException {
		if(ScenarioServer.getModeScenario())
			return ;
		Component rootwin = null;
		if(ApplicationServeur.getApplication() != null)
			rootwin = ApplicationServeur.getApplication().getMainComponent();
	    JOptionPane.showMessageDialog(rootwin, message);
	}
	
}
