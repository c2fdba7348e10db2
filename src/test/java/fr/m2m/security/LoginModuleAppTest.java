/*
 * Drives the JAAS login module through its own Swing editor. An account is registered with the
 * account container, and the test types the name and password into the editor's fields. It then
 * calls initialize, login, commit and logout in the JAAS order and checks the current user and the
 * subject's principals. A second test redirects System.out to check how ShowSubject prints a
 * subject's credentials.
 */
package fr.m2m.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import fr.m2m.UiDriver;
import fr.m2m.accountextend.UserAccount;
import fr.m2m.accountextend.UsersAccountManagerEx;

class LoginModuleAppTest
{
	@Test
	void loginChecksTheTypedNameAndPasswordAgainstTheAccounts() throws Exception
	{
		UserAccount operator = new UserAccount();
		operator.setUserName("operator");
		operator.setUserPassWord("op-pass");
		operator.setUserMode(UsersAccountManagerEx.MODE_OPERATEUR);
		operator.setUserId(4242);
		UsersAccountManagerEx.getUsersAccountContainer().addUserAccount(operator);

		LoginModuleApp login = new LoginModuleApp();
		// JPasswordField extends JTextField, so one search finds both fields: the name comes first
		// and the password second.
		List<JTextField> fields = UiDriver.find(login.getEditor(), JTextField.class);
		JTextField name = fields.get(0);
		JPasswordField password = (JPasswordField) fields.get(1);
		Subject subject = new Subject();
		// initialize must come before login. It is given the module's own callback handler and
		// empty shared state and options.
		login.initialize(subject, login.getCallbackHandler(), new HashMap<>(), new HashMap<>());

		name.setText("operator");
		password.setText("op-pass");
		login.login();
		// commit sets the current user, the operator mode and the id, and adds exactly one
		// principal to the subject; logout removes it again.
		login.commit();
		assertEquals("operator", UsersAccountManagerEx.getCurrentUser());
		assertTrue(UsersAccountManagerEx.isModeOperateur());
		assertEquals(4242, UsersAccountManagerEx.getCurrentUserId());
		assertEquals(1, subject.getPrincipals().size());
		login.logout();
		assertTrue(subject.getPrincipals().isEmpty());

		password.setText("wrong");
		// A wrong password and an empty name must each fail with LoginException.
		assertThrows(LoginException.class, login::login);
		name.setText("");
		password.setText("op-pass");
		assertThrows(LoginException.class, login::login);
	}

	@Test
	void subjectIsPrintedWithItsPrivateCredentials()
	{
		Subject subject = new Subject();
		subject.getPublicCredentials().add("public-one");
		subject.getPrivateCredentials().add("private-one");
		// System.out is swapped for an in-memory buffer and restored in finally, so the console
		// comes back even if print throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			ShowSubject.print(subject);
		}
		finally
		{
			System.setOut(out);
		}
		// The pattern requires the private credential to be printed last, right after its heading,
		// with only line breaks (\R) around it.
		assertTrue(printed.toString().matches("(?s).*Private Credentials:\\R+private-one\\R+"), printed.toString());
	}
}
