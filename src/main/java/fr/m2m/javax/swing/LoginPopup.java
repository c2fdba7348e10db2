/*
 * Builds a user name and password form and shows it in an always-on-top dialog over the main
 * component. It returns the entry as a PasswordAuthentication, or null when not confirmed.
 * setDialogForSave and setFactoryMode must be called before show. Together they select the
 * undecorated save layout, which gets Save and Cancel buttons in factory mode, instead of the
 * default JOptionPane.
 */
package fr.m2m.javax.swing;

import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.util.DresourceBundle;
import fr.m2m.acquire.ui.AcquireColors;
import fr.m2m.security.LoginModuleApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.PasswordAuthentication;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginPopup {
	private static final int defautNbChar = 16;
	private static final  DresourceBundle res = DresourceBundle.getBundle(LoginPopup.class);
	private boolean dialogForSave = false;
	private boolean factoryMode	= false;
	/**
	 * A field rather than a local so the anonymous button listeners can set it; show resets it to
	 * CANCEL_OPTION on each call.
	 */
	private int result;
	public PasswordAuthentication show() {
		Box vbox = Box.createVerticalBox();

		JPanel panelItem = new JPanel(new BorderLayout());
		panelItem.setBackground(new Color(153, 153, 153));
		JTextField userName = new JTextField(defautNbChar);
		// The field returned by LoginModuleApp is the one added to the form and read at the end.
		userName = LoginModuleApp.customUserName(userName);
		panelItem.add(userName);
		
		vbox.add(panelItem);
		JPanel panLigne = new JPanel();
		panLigne.setPreferredSize(new Dimension(20, 1));
		panLigne.setBackground(new Color(188, 188, 188));
		
		vbox.add(panLigne);

		panelItem = new JPanel(new BorderLayout());
		JPasswordField passwordField = new JPasswordField(defautNbChar);
		passwordField = LoginModuleApp.customPassword(passwordField);
		panelItem.add(passwordField);
		vbox.add(panelItem);
		JPanel panLigne2 = new JPanel();
		panLigne2.setPreferredSize(new Dimension(20, 10));
		panLigne2.setBackground(LoginModuleApp.backgroundPanel);
		vbox.add(panLigne2);
		JPanel panContainer = new JPanel(new BorderLayout());
		panContainer.setBackground(LoginModuleApp.backgroundPanel);

		panContainer.add(vbox);

		result = JOptionPane.CANCEL_OPTION;

		final JDialog dialog = new JDialog((JFrame)ApplicationServeur.getMainComponent());
		if (dialogForSave) {
			String title = res.getString("SaveAccount"); 
			if (factoryMode) {
				title = res.getString("CreatePrepaAccount");
				JPanel pan = new JPanel(new FlowLayout(FlowLayout.CENTER));
				pan.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				pan.setBackground(LoginModuleApp.backgroundPanel);
				JLabel label = new JLabel(res.getString("notDefinedPrepa"));
				label.setForeground(Color.WHITE);
				pan.add(label);
				// Index 0 places the message above the user name field.
				vbox.add(pan,0);

				JPanel panButtonLog = new JPanel(new GridLayout(1, 2));
				panButtonLog.setBackground(LoginModuleApp.backgroundPanel);
				JButton loginBut = LoginModuleApp.createButton(res.getString("Save"),AcquireColors.darkOrange);
				loginBut.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						result	=JOptionPane.OK_OPTION;
						dialog.setVisible(false);
					}
				});
				panButtonLog.add(loginBut);

				JButton logoutBut = LoginModuleApp.createButton(res.getString("Cancel"),AcquireColors.orange);
				logoutBut.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						result	=JOptionPane.CANCEL_OPTION;
						dialog.setVisible(false);
						// This Cancel ends the whole JVM, so show does not return in that case.
						System.exit(0);
					}
				});
				panButtonLog.add(logoutBut);

				vbox.add(panButtonLog);

			}

			dialog.setUndecorated(true);
			dialog.getContentPane().setLayout(new FlowLayout());
			dialog.getContentPane().setBackground(LoginModuleApp.backgroundPanel);
			dialog.add(panContainer);
			dialog.setModal(true);
			// setLocationRelativeTo(null) centres on screen using the packed size; the fixed 420
			// by 280 size is applied after that.
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setSize(420, 280);
			dialog.setAlwaysOnTop(true);
			// Blocks until a button hides the modal dialog; dispose then releases it.
			dialog.setVisible(true);
			dialog.dispose();
		} else {
			JOptionPane panel = null;
			do {
				panel =new JOptionPane(panContainer);
				panel.setBackground(LoginModuleApp.backgroundPanel);
				JDialog dialog2 = panel.createDialog(ApplicationServeur.getMainComponent(),res.getString("SetAccount"));			  
				dialog2.setAlwaysOnTop(true);
				dialog2.setVisible(true);
				dialog2.dispose();
			} while (panel.getValue()==null);
			// A pane built from a message alone has only an OK button, whose value is an Integer.
			result=(Integer)panel.getValue();
		}
		if( result == JOptionPane.OK_OPTION) {
			// A user name field still holding LoginModuleApp.textUserName is returned empty; the
			// password gets the same check against textPassword.
			if(userName.getText().equals(LoginModuleApp.textUserName)) {
				userName.setText("");
			}
			String userPassInput = String.valueOf(passwordField.getPassword());
			if (userPassInput.equals(LoginModuleApp.textPassword)) {
				passwordField.setText("");
			}
			return new PasswordAuthentication(userName.getText(), passwordField.getPassword());
		} else {
			return null;
		}
	}

	/**
	 * Manual check: shows the default dialog and prints the returned name and password to standard
	 * output.
	 */
	public static void main(String[] args) {
		LoginPopup popup = new LoginPopup();
		PasswordAuthentication returnVal =popup.show();
		System.out.println("Return value userName= " + returnVal.getUserName());
		System.out.println("Return value password= " + new String( returnVal.getPassword() ) );
		System.exit(0);
	}
	public void setDialogForSave(boolean b) {
		dialogForSave = b;
	}
	
	public  void setFactoryMode(boolean factoryMode){
		this.factoryMode = factoryMode;
	}
}
