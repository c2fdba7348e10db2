/*
 * Runs a two-step login on a subject. initialize stores the subject and the callback handler,
 * login reads a name and a password and checks them, commit adds a principal for the accepted
 * name, and logout removes it. userName carries the result of login to commit, and principal
 * carries the added entry to logout, so the calls must come in that order.
 */
package fr.m2m.security;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import com.sun.security.auth.UserPrincipal;

/**
 * JAAS-style login: asks the name and password through the callback handler and checks them with
 * {@link #verifyPasswd(String, char[], String)}; commit puts the user in the subject, logout takes
 * it out.
 */
public class SimpleLoginModule implements Loggable {

	private Subject subject;

	private CallbackHandler callbackHandler;

	private String userName;

	private UserPrincipal principal;

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
			Map<String, ?> options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
	}

	/**
	 * @return true when the name and password are those of an account
	 */
	public boolean verifyPasswd(String log, char[] pass, String fileName) {
		return false;
	}

	public void login() throws LoginException {
		NameCallback nameCallback = new NameCallback("user name: ");
		PasswordCallback passwordCallback = new PasswordCallback("password: ", false);
		try {
			// Both prompts go to the handler in one call, and a handler failure becomes a
			// LoginException carrying its text.
			callbackHandler.handle(new Callback[] { nameCallback, passwordCallback });
		} catch (IOException | UnsupportedCallbackException e) {
			throw new LoginException(e.toString());
		}
		String name = nameCallback.getName();
		char[] password = passwordCallback.getPassword();
		// clearPassword wipes the password stored in the callback; the array taken above is still
		// used for the check.
		passwordCallback.clearPassword();
		// A missing or empty name, a missing password or a failed check clears userName, so a
		// later commit fails.
		if (name == null || name.isEmpty() || password == null || !verifyPasswd(name, password, null)) {
			userName = null;
			throw new FailedLoginException("login refused: " + name);
		}
		userName = name;
	}

	public void commit() throws LoginException {
		if (userName == null) {
			throw new LoginException("no user logged in");
		}
		principal = new UserPrincipal(userName);
		subject.getPrincipals().add(principal);
	}

	public void logout() throws LoginException {
		if (principal != null && subject != null) {
			subject.getPrincipals().remove(principal);
		}
		principal = null;
		userName = null;
	}
}
