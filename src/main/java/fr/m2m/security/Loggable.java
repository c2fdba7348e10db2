/*
 * Declares login and logout operations that can fail with LoginException.
 */
package fr.m2m.security;

import javax.security.auth.login.LoginException;

public interface Loggable {
	abstract public void login() throws LoginException;
	abstract public void logout() throws LoginException;
}
