/*
 * Builds a Swing login panel for a JAAS-style login module and checks the typed user name and
 * password against the account container, storing the matched account in UsersAccountManagerEx.
 * getEditor creates the panel once; the Login button, Enter in either field and the scenario LOGIN
 * command all go through doLoginSecure. doLoginSecure only logs in when the license allows it, and
 * otherwise swaps the panel for a clickable license notice. After each attempt, reset puts the
 * grey placeholder texts back. The nested callback handler answers JAAS name and password
 * callbacks from the same two fields.
 */
package fr.m2m.security;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.util.DresourceBundle;
import fr.m2m.accountextend.UserAccount;
import fr.m2m.accountextend.UsersAccountContainer;
import fr.m2m.accountextend.UsersAccountManagerEx;
import fr.m2m.accountviewers.AccountPrepaEditor;
import fr.m2m.accountviewers.AccountsEditor;
import fr.m2m.acquire.editor.frame.AcquireModalFrame;
import fr.m2m.acquire.ui.AcquireColors;
import fr.m2m.javax.swing.JPanelHachure;
import fr.m2m.lib.application.action.ApplicationAction;
import fr.m2m.license.LicenseManager;
import fr.m2m.license.LicenseManagerUI;
import fr.m2m.scenario.IScenarioCommand;
import fr.m2m.scenario.ScenarioCommandManager;
import fr.m2m.scenario.ScenarioCommandTools;
import fr.m2m.scenario.comands.AScenarioCommand;
import fr.m2m.scenario.comands.ButtonCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Gestion des Comptes.
 */
public class LoginModuleApp extends SimpleLoginModule {
	/** Resource bundle */
	static DresourceBundle res = DresourceBundle.getBundle(LoginModuleApp.class);

	/**
	 * Created by getCallbackHandler on first request and reused for every later request.
	 */
	private AppCallbackHandler appCallbackHandler = null;

	/** Nombre de caracteres par defaut du login */
	private final static int defautNbChar = 16;

	/** Comboasnt JAAS */
	private transient JPanel loginEditor = null;

	/** Nom de l'utilisateur */
	private transient JTextField userName = null;

	/** Mot de passe de l'utilisateur */
	private transient JPasswordField passwordField = null;

	/** Repertoire de stokage des fichier de cofig */
	private transient String defaultConfigDir = null;

	/** Nom par defaut des fichier de cofig */
	private transient String defaultConfigBaseName = null;

	/**
	 * Top-level panel for the button area: panButtonLog sits in the centre and panButtonSave below
	 * it.
	 */
	private JPanel panButtonGeneral = null;

	/**
	 * Holds the Login and Logout buttons; updatePanelNoLicense hides it and refresh shows it
	 * again.
	 */
	private JPanel panButtonLog = null;

	/**
	 * Emptied and refilled by updatePanel with account links, or by updatePanelNoLicense with the
	 * license notice.
	 */
	private JPanel panButtonSave = null;

	/**
	 * Holds both input fields and their separators; hidden while no license allows login.
	 */
	private Box boxAccount = null;

	/** Texte par défaut UserName */
	public static String textUserName;

	/** Texte par défaut Password */
	public static String textPassword;

	/**
	 * Shared background for the outer panels, the button panels and the spacer under the password
	 * field.
	 */
	public static final Color backgroundPanel = new Color(106, 119, 122);

	public static final Color backgroundTextField = new Color(229, 229, 229);

	/**
	 * While false, pressing Enter in either field does not start a login; LoginCommand clears it
	 * while it fills the fields and sets it back before logging in itself.
	 */
	private boolean doLoginOnText = true;

	/**
	 *
	 * Verify if this is a valid couple user/password, using the values typed in the editor fields.
	 *
	 * @param log  user name
	 * @param pass password
	 */
	@Override
	public boolean verifyPasswd(String log, char[] pass, String fileName) {
		// The fields must exist, so getEditor has to run first; the method's own arguments are not
		// read.
		String userNameInput = userName.getText();
		String userPassInput = String.valueOf(passwordField.getPassword());
		UsersAccountContainer accountContainer = UsersAccountManagerEx.getUsersAccountContainer();
		// A null result means no account matches this pair; in that case no current-user state is
		// touched and false is returned.
		UserAccount userAccount = accountContainer.getUserAccount(userNameInput, userPassInput);
		if (userAccount != null) {
			// User name, password, mode and id are all set together, so UsersAccountManagerEx
			// describes the matched account as a whole.
			UsersAccountManagerEx.setCurrentUser(userNameInput);
			UsersAccountManagerEx.setCurrentPassUser(userPassInput);
			UsersAccountManagerEx.setCurrentMode(userAccount.getUserMode());
			UsersAccountManagerEx.setCurrentUserId(userAccount.getUserId());
			return true;
		}
		return false;
	}

	public void release() {
	}

////////////////////////////////////////////////////////////////////////
	/**
	 * Action de Login de l'application
	 */
	ApplicationAction.ApplyAction actionLogin = ApplicationAction.getAction("ApplicationLogin");

	/*
	 * Builds the login panel on first call and returns it.
	 */
	public JPanel getEditor() {
		// Every later call returns the cached panel, so listeners and scenario commands are
		// registered only once per instance.
		if (loginEditor != null) {
			return loginEditor;
		}

		JPanel panelItem, panContainer, panFlow;

		JPanel panLigne, panLigne2;

		panelItem = new JPanel(new BorderLayout());
		panelItem.setBackground(new Color(153, 153, 153));

		userName = new JTextField(defautNbChar);
		// Enter in the user field starts a login unless doLoginOnText is off.
		userName.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (LoginModuleApp.this.doLoginOnText)
					doLoginSecure();
			}
		});

		// customUserName shows the placeholder and stores it in the static textUserName, which
		// doLogin and reset compare against; it returns the same field.
		userName = customUserName(userName);
		panelItem.add(userName);

		// Ligne Box1
		boxAccount = Box.createVerticalBox();
		boxAccount.add(panelItem);

		// One-pixel-high grey strip that separates the two fields.
		panLigne = new JPanel();
		panLigne.setPreferredSize(new Dimension(20, 1));
		panLigne.setBackground(new Color(188, 188, 188));
		boxAccount.add(panLigne);

		panelItem = new JPanel(new BorderLayout());

		passwordField = new JPasswordField(defautNbChar);
		passwordField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (LoginModuleApp.this.doLoginOnText)
					doLoginSecure();
			}
		});

		// customPassword stores textPassword and shows that placeholder unmasked until other text
		// is typed.
		passwordField = customPassword(passwordField);
		panelItem.add(passwordField);

		// Ligne Box2
		boxAccount.add(panelItem);

		// Ten-pixel spacer between the password field and the buttons.
		panLigne2 = new JPanel();
		panLigne2.setPreferredSize(new Dimension(20, 10));
		panLigne2.setBackground(backgroundPanel);
		boxAccount.add(panLigne2);

		panContainer = new JPanel(new BorderLayout());
		panContainer.setBackground(backgroundPanel);
		panContainer.add(boxAccount);
		///////
		panButtonGeneral = new JPanel(new BorderLayout());
		panButtonGeneral.setBackground(backgroundPanel);

		// One row with two columns, so Login and Logout sit side by side at equal widths.
		panButtonLog = new JPanel(new GridLayout(1, 2));
		panButtonLog.setBackground(backgroundPanel);

		panButtonSave = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panButtonSave.setBackground(backgroundPanel);

		panButtonGeneral.add(panButtonLog, BorderLayout.CENTER);
		panButtonGeneral.add(panButtonSave, BorderLayout.SOUTH);

		// Ajout bouton de Loggin
		JButton loginBut = createButton(res.getString("Login"), AcquireColors.darkOrange);
		// A click here also triggers the listener that LoginCommand adds below, so each press both
		// records a LOGIN command and attempts the login.
		loginBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doLoginSecure();
			}
		});
		panButtonLog.add(loginBut);

		// Pour Scénario : Ajout bouton de Loggin
		LoginCommand logCommand = new LoginCommand();
		// The same recording listener goes on the button and on both fields, so a login by click
		// or by Enter is captured with the field contents at that moment.
		logCommand.setButtonTarget(loginBut);
		// Pour Scénario : Utilisateur et Password
		logCommand.addTextFieldTarget(userName);
		logCommand.addPasswordTarget(passwordField);

		// Ajout bouton de Logout
		JButton logoutBut = createButton(res.getString("Logout"), AcquireColors.orange);

		logoutBut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Logout only runs while the license allows login. reset runs in every case,
					// including after an exception.
					if (loginEnable()) {
						logout();
						updatePanel();
					}
				} catch (Exception e1) {
					// Errors are reported through AppliException instead of leaving the listener.
					new AppliException(e1).process();
				}
				reset();
			}
		});
		panButtonLog.add(logoutBut);

		// Pour Scénario : Ajout bouton de Logout
		if (ScenarioCommandManager.getCommandProvider().getCommand("LOGOUT") != null)
			ScenarioCommandManager.getCommandProvider().removeCommand("LOGOUT");
		// Removing any existing LOGOUT command first makes this button's command replace an
		// earlier registration instead of sitting beside it.
		ButtonCommand.createButtonCommand("LOGOUT", logoutBut);

		panContainer.add(panButtonGeneral, BorderLayout.SOUTH);

		// Flow
		panFlow = new JPanelHachure();
		((JPanelHachure) panFlow).setSizeHachure(200);
		panFlow.setBackground(backgroundPanel);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints contr = new GridBagConstraints();
		// The single cell has both weights at 1, so it takes all of panFlow's space, and
		// panContainer sits in its middle under the default anchor.
		contr.fill = GridBagConstraints.CENTER;
		contr.weighty = 1.0;
		contr.weightx = 1.0;
		gridbag.setConstraints(panContainer, contr);
		panFlow.setLayout(gridbag);
		panFlow.add(panContainer);
		try {
			// The first display shows either the login fields or the license notice, depending on
			// the license state at build time.
			if (loginEnable())
				updatePanel();
			else {
				updatePanelNoLicense();
			}
		} catch (Exception e1) {
			new AppliException(e1).process();
		}

		// The panel is cached so that later getEditor calls and the refresh methods work on this
		// same panel.
		loginEditor = panFlow;
		return panFlow;
	}

	private boolean loginEnable() {
		// All three license checks must pass; if any one fails, both login and logout are
		// disabled.
		boolean loginEnable = LicenseManager.getInstance().isLicenseOpened()
				&& !LicenseManager.getInstance().isLicenseBroken()
				&& LicenseManager.getInstance().isAcquireBaseAllowed();
		return loginEnable;
	}

	/**
	 * When licensed, returns doLogin's result. Otherwise it shows the license notice, lays the
	 * panel out again and returns false, which LoginCommand turns into KO.
	 */
	private boolean doLoginSecure() {
		if (loginEnable())
			return doLogin();
		updatePanelNoLicense();
		loginEditor.validate();
		loginEditor.repaint();
		return false;
	}

	private boolean doLogin() {
		boolean state = true;
		try {
			// A field that still shows its placeholder is cleared first, so the placeholder text
			// is never submitted as a user name or password.
			if (userName.getText().equals(textUserName)) {
				userName.setText("");
			}
			String userPassInput = String.valueOf(passwordField.getPassword());
			if (userPassInput.equals(textPassword)) {
				passwordField.setText("");
			}
			// login is inherited. If it throws, state becomes false, and actionLogin.finished and
			// updatePanel are skipped.
			login();
			actionLogin.finished();

			updatePanel();
		} catch (Exception e1) {
			new AppliException(e1).process();
			state = false;
		}
		// The fields go back to their placeholders whether the login succeeded or failed.
		reset();
		return state;
	}

	/**
	 * Runs on its own thread. It shows a wait cursor on panButtonSave and locks the default
	 * license. It then opens the license frame with close-only buttons, sized 1400 by 900 and
	 * centred on screen, and finally restores the cursor.
	 */
	Runnable taskLicenseDisplay = () -> {
		panButtonSave.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		LicenseManager.getInstance().lockDefaultLicense();

		boolean licenseAdminDisplay = false;
		AcquireModalFrame frame = new AcquireModalFrame(null, "Licences & Information", AcquireModalFrame.BUTTON_CLOSE_ONLY);
		frame.setComponentCenter(LicenseManagerUI.getLicenseManagerUI(licenseAdminDisplay, LicenseManager.getInstance(),
				ApplicationServeur.getAppliInstallDir()));
		frame.setVisible(true);
		frame.setSize(1400, 900);
		frame.setLocationRelativeTo(null);
		panButtonSave.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	};
	/**
	 * Last thread started for the license frame, kept so that a click can tell whether it has
	 * finished.
	 */
	private Thread threadLicenseDisplay = null;

	private void updatePanelNoLicense() {
		// The account box and the Login/Logout buttons stay hidden until refresh shows them again.
		panButtonSave.removeAll();
		boxAccount.setVisible(false);
		panButtonLog.setVisible(false);


		JLabel labelLicense = new JLabel();

		String label1 = res.getString("GestionLicense1");
		String label2 = res.getString("GestionLicense2");
		String label3 = res.getString("GestionLicense3");

		// Joins the three strings with HTML line breaks and underlines them so the label reads as
		// a link.
		labelLicense.setText("<html><body><u>" + label1 + "<br>" + label2 + "<br>" + label3 + "</u></body></html>");
		labelLicense.setHorizontalAlignment(SwingConstants.RIGHT);
		labelLicense.setForeground(Color.ORANGE);
		labelLicense.setVisible(true);
		labelLicense.setFont(new Font("SansSerif", Font.PLAIN, 24));

		labelLicense.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Only one license display thread at a time
				if (threadLicenseDisplay == null) {
					threadLicenseDisplay = new Thread(taskLicenseDisplay);
					threadLicenseDisplay.start();
				} else {
					// A click while the previous thread is in any state other than TERMINATED does
					// nothing.
					Thread.State s = threadLicenseDisplay.getState();
					if (s == Thread.State.TERMINATED) {
						threadLicenseDisplay = new Thread(taskLicenseDisplay);
						threadLicenseDisplay.start();
					}
				}
			}

			// Hovering turns the label light grey; leaving it restores orange.
			@Override
			public void mouseEntered(MouseEvent e) {
				((JLabel) e.getSource()).setForeground(new Color(188, 188, 188));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				((JLabel) e.getSource()).setForeground(Color.ORANGE);
			}
		});

		Box box = Box.createVerticalBox();
		box.add(Box.createVerticalStrut(30));
		box.add(labelLicense);
		box.add(Box.createVerticalStrut(18));
		box.add(labelLicense);

		box.setVisible(true);

		panButtonSave.add(box);
	}

	/**
	 * Needs getEditor to have run first. It shows the fields again, rebuilds the links and wraps
	 * any failure in a RuntimeException.
	 */
	public void refresh() {
		try {
			boxAccount.setVisible(true);
			panButtonLog.setVisible(true);
			updatePanel();
			loginEditor.validate();
			loginEditor.repaint();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empties panButtonSave and makes both fields editable. Links are added only when the
	 * m2mFactory option is defined or the current user is in preparateur mode; otherwise the area
	 * stays empty.
	 */
	private void updatePanel() throws Exception {
		JLabel labelPrep;
		JLabel labelOp;
		panButtonSave.removeAll();
		userName.setEditable(true);
		passwordField.setEditable(true);

		if (ApplicationServeur.isOptionDefined("m2mFactory") || UsersAccountManagerEx.isModePreparateur()) {
			// Label Comptes
			labelPrep = new JLabel();

			String labelPart1 = res.getString("ComptePrepa");
			labelPrep.setText("<html><body><u>" + labelPart1 + "</u></body></html>");
			labelPrep.setToolTipText(res.getString("ComptePrepaToolTip"));

			labelPrep.setHorizontalAlignment(SwingConstants.RIGHT);
			labelPrep.setForeground(Color.WHITE);
			labelPrep.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					AccountPrepaEditor accountPrepaEditor;
					try {
						ApplicationServeur.setWaitCursor();

						accountPrepaEditor = new AccountPrepaEditor();
						// The account container is saved to the install directory only when the
						// editor's show returns true.
						if (accountPrepaEditor.show(ApplicationServeur.getMainComponent()))
							UsersAccountManagerEx.getUsersAccountContainer()
									.doSaveContainer(ApplicationServeur.getAppliInstallDir());
					} catch (Exception ex) {
						new AppliException(ex).process();
					} finally {
						// The cursor is restored even when opening the editor throws.
						ApplicationServeur.restoreCursor();
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					((JLabel) e.getSource()).setForeground(new Color(188, 188, 188));
				}

				@Override
				public void mouseExited(MouseEvent e) {
					((JLabel) e.getSource()).setForeground(Color.WHITE);
				}
			});

			// Label Operateur
			labelOp = new JLabel();

			String labelPart2 = res.getString("GestionDeCompte");
			labelOp.setText("<html><body><u>" + labelPart2 + "</u></body></html>");
			labelOp.setToolTipText(res.getString("GestionDeCompteToolTip"));
			labelOp.setForeground(Color.WHITE);
			labelOp.setHorizontalAlignment(SwingConstants.RIGHT);
			labelOp.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {

					AccountsEditor accountEditor;
					try {
						ApplicationServeur.setWaitCursor();
						accountEditor = new AccountsEditor();
						// Passes on the values given to setDefaultConfigDir and
						// setDefaultConfigBaseName; each is null if its setter was never called.
						accountEditor.setDefaultConfigDir(defaultConfigDir);
						accountEditor.setDefaultConfigBaseName(defaultConfigBaseName);
						accountEditor
								.createEditor(UsersAccountManagerEx.getUsersAccountContainer().getTablModel());
						accountEditor.show(ApplicationServeur.getMainComponent());

					} catch (Exception ex) {
						new AppliException(ex).process();
					} finally {
						ApplicationServeur.restoreCursor();
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					((JLabel) e.getSource()).setForeground(new Color(188, 188, 188));
				}

				@Override
				public void mouseExited(MouseEvent e) {
					((JLabel) e.getSource()).setForeground(Color.WHITE);
				}
			});

			// Stacks a 30-pixel gap, the preparateur link, an 18-pixel gap and the
			// account-management link.
			Box boxPrepa = Box.createVerticalBox();
			boxPrepa.add(Box.createVerticalStrut(30));
			boxPrepa.add(labelPrep);
			boxPrepa.add(Box.createVerticalStrut(18));
			boxPrepa.add(labelOp);
			panButtonSave.add(boxPrepa);
		}
	}

	/**
	 * Suppression du nom de compte et password
	 */
	private void reset() {
		// Grey text matches the colour customUserName uses for the placeholder; the caret
		// listeners turn it black once the caret moves inside the placeholder.
		userName.setText(textUserName);
		userName.setForeground(new Color(153, 153, 153));
		passwordField.setText(textPassword);
		passwordField.setForeground(new Color(153, 153, 153));
	}

	/**
	 * Handles each callback in array order by reading the current field contents.
	 */
	private class AppCallbackHandler implements CallbackHandler {
		/**
		 * Handle the callback
		 *
		 * @exception UnsupportedCallbackException
		 */
		@Override
		public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {

			for (int i = 0; i < callbacks.length; i++) {
				if (callbacks[i] instanceof TextOutputCallback) {
					TextOutputCallback toc = (TextOutputCallback) callbacks[i];
					// INFORMATION messages print plain and ERROR and WARNING print with a prefix;
					// any other type aborts with an IOException.
					switch (toc.getMessageType()) {
					case TextOutputCallback.INFORMATION:
						System.out.println(toc.getMessage());
						break;
					case TextOutputCallback.ERROR:
						System.out.println("ERROR: " + toc.getMessage());
						break;
					case TextOutputCallback.WARNING:
						System.out.println("WARNING: " + toc.getMessage());
						break;
					default:
						throw new IOException("Unsupported message type: " + toc.getMessageType());
					}
				} else if (callbacks[i] instanceof NameCallback) {
					// If the editor was never built, handle returns at once, leaving this callback
					// and all later ones unfilled.
					if (userName == null)
						return;

					// take the user name from the text field
					NameCallback nc = (NameCallback) callbacks[i];
					nc.setName(userName.getText());
				} else if (callbacks[i] instanceof PasswordCallback) {
					if (passwordField == null)
						return;

					// take the password from the password field
					PasswordCallback pc = (PasswordCallback) callbacks[i];
					pc.setPassword(passwordField.getPassword());
				} else {
					// Any other callback type stops the loop with UnsupportedCallbackException.
					throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
				}
			}
		}
	}

	/**
	 * Returns the same handler instance on every call.
	 */
	public CallbackHandler getCallbackHandler() {
		if (appCallbackHandler == null)
			appCallbackHandler = new AppCallbackHandler();
		return appCallbackHandler;
	}

	/**
	 * Builds the editor before initialize so the callback handler has fields to read. It then runs
	 * login, commit and logout in order, and exits with status 0 only if all three succeed; a
	 * LoginException prints its stack trace and skips System.exit.
	 */
	public static void main(String[] args) {
		LoginModuleApp loginModuleTest = new LoginModuleApp();
		loginModuleTest.getEditor();
		loginModuleTest.initialize(new Subject(), loginModuleTest.getCallbackHandler(), new HashMap<>(),
				new HashMap<>());

		try {
			loginModuleTest.login();
			loginModuleTest.commit();

			loginModuleTest.logout();
			System.exit(0);
		} catch (LoginException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Modifies the default configuration base name
	 *
	 * @param defaultConfigBaseName
	 */
	public void setDefaultConfigBaseName(String defaultConfigBaseName) {
		this.defaultConfigBaseName = defaultConfigBaseName;
	}

	/**
	 * Modifies the default configuration directory
	 *
	 * @param defaultConfigDir
	 */
	public void setDefaultConfigDir(String defaultConfigDir) {
		// Later passed to AccountsEditor when the account-management link is clicked.
		this.defaultConfigDir = defaultConfigDir;
	}

	/**
	 * Personalisation du TextField du Username
	 *
	 */
	public static JTextField customUserName(JTextField textField) {
		// This local shadows the static field. The caret listener compares against the captured
		// local, while the static copy keeps the last value for every instance.
		String textUserName = res.getString("UserName");
		LoginModuleApp.textUserName = textUserName;
		textField.setText(textUserName);
		textField.setBackground(backgroundTextField);
		textField.setForeground(new Color(153, 153, 153));
		textField.setBorder(BorderFactory.createEmptyBorder(20, 60, 20, 60));

		// While the field holds the placeholder, any caret move selects all of it, so typing
		// replaces it, and turns the text black.
		textField.addCaretListener(new CaretListener() {
			boolean inProgress = false;

			@Override
			public void caretUpdate(CaretEvent e) {
				// selectAll moves the caret and fires caretUpdate again; the inProgress flag makes
				// that nested call return at once.
				if (inProgress)
					return;
				inProgress = true;

				JTextField source = ((JTextField) e.getSource());
				if (source.getText().equals(textUserName)) {
					source.selectAll();
					source.setForeground(Color.BLACK);
				}
				inProgress = false;
			}
		});

		Font ff = textField.getFont();
		ff = ff.deriveFont(16.0f);
		textField.setFont(ff);

		return textField;
	}

	/**
	 * Personalisation du TextField du Password
	 *
	 */
	public static JPasswordField customPassword(JPasswordField textField) {

		String textPassWord = res.getString("PassWord");
		textPassword = textPassWord;

		textField.setBackground(backgroundTextField);
		textField.setForeground(new Color(153, 153, 153));
		textField.setBorder(BorderFactory.createEmptyBorder(20, 60, 20, 60));
		// An echo char of 0 shows the placeholder as plain text instead of masking it.
		textField.setEchoChar((char) 0);
		textField.setText(textPassWord);

		Font ff = textField.getFont();
		ff = ff.deriveFont(16.0f);
		textField.setFont(ff);

		textField.addCaretListener(new CaretListener() {
			boolean inProgress = false;

			@Override
			public void caretUpdate(CaretEvent e) {
				if (inProgress)
					return;
				inProgress = true;

				JPasswordField source = ((JPasswordField) e.getSource());
				String userPassInput = String.valueOf(source.getPassword());
				// Example: the placeholder stays plain and selected; typing "a" over it leaves
				// "a", which no longer matches, so the echo switches to '*'.
				if (userPassInput.equals(textPassWord)) {
					source.selectAll();
					source.setEchoChar((char) 0);
					source.setForeground(Color.BLACK);
				} else {
					source.setEchoChar('*');
				}
				inProgress = false;
			}
		});
		return textField;
	}

	/**
	 * Creation de Bouton Generique
	 *
	 */
	public static JButton createButton(String text, Color color) {
		JButton button = new JButton(text);

		button.setBackground(color);
		button.setForeground(Color.WHITE);

		Font ff = button.getFont();
		ff = ff.deriveFont(14.0f);
		button.setFont(ff);

		// BasicButtonUI replaces the look and feel's button delegate, and the empty border gives
		// 18 pixels of padding above and below and 5 at each side.
		button.setUI(new BasicButtonUI());
		button.setBorder(BorderFactory.createEmptyBorder(18, 5, 18, 5));
		return button;
	}

	/**
	 * Classe de gestion de la commande Login
	 */
	private class LoginCommand extends AScenarioCommand {
		/** ID */
		private static final String ID = "LOGIN";

		/** Clef du nom d'utilisateur */
		private static final String UserNameKey = "UserName=";

		/** Clef du password */
		private static final String PasswordKey = "Password=";

		/**
		 * One LoginCommand is built per getEditor build; it registers itself under "LOGIN" and
		 * replaces any command already stored under that id.
		 */
		public LoginCommand() {
			super(ID);
			if (ScenarioCommandManager.getCommandProvider().getCommand("LOGIN") != null)
				ScenarioCommandManager.getCommandProvider().removeCommand("LOGIN");
			ScenarioCommandManager.getCommandProvider().addCommand(this);
		}

		@Override
		public String getCommandAsString() {
			// Example: user "table" and password "1234" give "UserName=table Password=1234", with
			// the password in clear text. This value is wrapped with the command id, the SET_VALUE
			// action and the VALUE key.
			String value = UserNameKey + LoginModuleApp.this.userName.getText() + " " + PasswordKey
					+ new String(LoginModuleApp.this.passwordField.getPassword());

			String command = IScenarioCommand.formatValue(IScenarioCommand.COMMAND_ID, commandId) + " ";
			command += IScenarioCommand.formatValue(IScenarioCommand.ACTION_ID, IScenarioCommand.SET_VALUE) + " ";
			command += IScenarioCommand.formatValue(IScenarioCommand.VALUE, value);
			return command;
		}

		@Override
		public void doExecute(String commandLine) {
			// If a MAIN_LOGIN command is registered, it is first executed with a CLIC_L action.
			IScenarioCommand comm = ScenarioCommandManager.getCommandProvider().getCommand("MAIN_LOGIN");
			if (comm != null) {
				comm.execute("[MAIN_LOGIN] ACTION=[CLIC_L]");
			}

			// VALUE=[UserName=table Password=1234]
			String value = ScenarioCommandTools.getValue(commandLine, IScenarioCommand.VALUE);
			// UserName=table Password=1234
			int index1 = value.indexOf(UserNameKey);
			int index2 = value.indexOf(PasswordKey);
			// Example: "UserName=table Password=1234" gives index1 0 and index2 15, so user is
			// substring(9, 14), which is "table", and pwd is substring(24), which is "1234"; the
			// one character before Password= is dropped as the separator.
			String user = value.substring(index1 + UserNameKey.length(), index2 - 1);
			String pwd = value.substring(index2 + PasswordKey.length());

			// Enter-triggered logins are off while the fields are filled; doLoginSecure below then
			// makes the single login attempt.
			LoginModuleApp.this.doLoginOnText = false;
			LoginModuleApp.this.userName.setText(user);
			LoginModuleApp.this.passwordField.setText(pwd);

			System.out.println(" Lu : " + user);

			LoginModuleApp.this.doLoginOnText = true;

			// KO when the license blocks login or login throws; OK otherwise.
			if (!doLoginSecure())
				status = IScenarioCommand.CommandResult.KO;
			else
				status = IScenarioCommand.CommandResult.OK;
		}

		/**
		 * Each target gets its own listener, and every listener records this same command.
		 */
		public void setButtonTarget(JButton target) {
			target.addActionListener(new ButtonActionListener());
		}

		public void addTextFieldTarget(JTextField text) {
			text.addActionListener(new ButtonActionListener());
		}

		public void addPasswordTarget(JPasswordField text) {
			text.addActionListener(new ButtonActionListener());
		}

		private class ButtonActionListener implements ActionListener {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getCommandAsString is built when the event fires, so the recorded line holds the
				// field contents of that moment.
				ScenarioCommandManager.getLogger().logCommand(LoginCommand.this);
			}
		}

	}
}
