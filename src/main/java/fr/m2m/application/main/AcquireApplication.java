/*
 * Starts the program. main registers the application and its arguments, prepares the install
 * folder, loads the operator accounts and sets up a login module, then builds the main window on
 * the Swing thread with the login editor as its content, and finally launches the scenario server.
 * The single frame is shared by the instance methods: getMainComponent hands it out and close
 * disposes of it. The steps follow a fixed order: accounts are loaded before the login module is
 * set up, and the window is visible before the server starts and before a missing preparer account
 * is saved.
 */
package fr.m2m.application.main;

import fr.deli.application.errtrace.DefaultTraceListenerDialog;
import fr.deli.application.errtrace.Trace;
import fr.deli.application.main.Application;
import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.util.DresourceBundle;
import fr.m2m.accountextend.UsersAccountManagerEx;
import fr.m2m.application.IApplicationCloseable;
import fr.m2m.lib.application.action.ApplicationAction;
import fr.m2m.license.LicenseManager;
import fr.m2m.scenario.server.ScenarioServer;
import fr.m2m.security.LoginModuleApp;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.security.auth.Subject;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The program's start: the application with its main window showing the login panel, the operator
 * accounts, the login phase and the scenario server (TCP 40201). The install folder is the system
 * property multi.home (default: the current folder).
 */
public class AcquireApplication implements Application, IApplicationCloseable {

	private static final DresourceBundle res = DresourceBundle.getBundle(AcquireApplication.class);

	private final JFrame frame = new JFrame(res.getString("Title"));

	public static void main(String[] args) throws Exception {
		AcquireApplication application = new AcquireApplication();
		ApplicationServeur.setApplication(application, args);
		String installDir = ApplicationServeur.getAppliInstallDir();
		// mkdirs also creates any missing parent folders, and a folder that already exists is no
		// error.
		new File(installDir, "tmp").mkdirs();
		Trace.addTraceListener(new DefaultTraceListenerDialog());
		LicenseManager.getInstance();

		UsersAccountManagerEx.initAndLoad(installDir);
		LoginModuleApp loginModule = new LoginModuleApp();
		// The login module gets a fresh, empty subject, empty shared-state and option maps, and
		// its own callback handler.
		loginModule.initialize(new Subject(), loginModule.getCallbackHandler(), new HashMap<>(), new HashMap<>());
		loginModule.setDefaultConfigDir(ApplicationServeur.getAppliConfigDir());
		ApplicationAction.startAction(ApplicationAction.loginAction);

		// invokeAndWait blocks main until the frame is shown, so the server launch below runs only
		// once the window exists; an exception thrown inside the lambda comes back wrapped and
		// ends main through throws Exception.
		SwingUtilities.invokeAndWait(() -> {
			application.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			application.frame.setContentPane(loginModule.getEditor());
			application.frame.setSize(1024, 768);
			application.frame.setVisible(true);
		});
		new ScenarioServer().launch();
		// When the account container reports no preparer, the accounts are saved in preparer mode
		// under the install folder.
		if (!UsersAccountManagerEx.getUsersAccountContainer().isPreparerFound()) {
			UsersAccountManagerEx.getUsersAccountContainer().doSaveAccount(installDir, UsersAccountManagerEx.MODE_PREPARATEUR);
		}
	}

	public Component getMainComponent() {
		return frame;
	}

	public String getConfigDir() {
		return null;
	}

	public String getWorkspaceDir() {
		return ApplicationServeur.getAppliInstallDir();
	}

	public void close() {
		frame.dispose();
	}
}
