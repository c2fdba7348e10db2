package fr.m2m.accountextend;

import static org.junit.jupiter.api.Assertions.*;

import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import javax.security.auth.Subject;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.m2m.UiDriver;
import fr.m2m.accountviewers.AccountPrepaEditor;
import fr.m2m.security.LoginModuleApp;

class UsersAccountContainerTest
{
	@TempDir
	Path install;

	@BeforeEach
	void installFolder()
	{
		System.setProperty("multi.home", install.toString());
	}

	@Test
	void storeIsWrittenEncryptedAndReadBack() throws Exception
	{
		String dir = install.toString();
		UsersAccountContainer store = new UsersAccountContainer();
		store.doSaveAccount(new PasswordAuthentication("prep", "p1".toCharArray()), dir, UsersAccountManagerEx.MODE_PREPARATEUR);
		store.doSaveAccount(new PasswordAuthentication("op", "o1".toCharArray()), dir, UsersAccountManagerEx.MODE_OPERATEUR);
		store.doSaveAccount(new PasswordAuthentication("prep", "p1".toCharArray()), dir, UsersAccountManagerEx.MODE_PREPARATEUR);
		store.doSaveContainer(dir);

		Path users = install.resolve("desk/account/users.xml");
		assertFalse(new String(Files.readAllBytes(users), "ISO-8859-1").contains("<?xml"));
		UsersAccountContainer read = new UsersAccountContainer();
		read.doLoadContainer(dir);
		assertEquals(2, read.getUsersAccountList().size());
		assertEquals(UsersAccountManagerEx.MODE_OPERATEUR, read.getUserAccount("op", "o1").getUserMode());
		assertEquals("prep", read.getPreparer().getUserName());
		assertNull(read.getUserAccount("op", "p1"));
	}

	@Test
	void operatorAccountIsAddedLoadedAndSuppressed() throws Exception
	{
		UsersAccountContainer accounts = new UsersAccountContainer();
		UiDriver.answerNextDialog("OK", "newop", "pw");
		accounts.createNewAccount();
		assertEquals(1, accounts.getTablModel().getRowCount());
		assertEquals("newop", accounts.getTablModel().getValueAt(0, 0));

		// Load switches the operator through the login module, with what is typed in it
		LoginModuleApp login = new LoginModuleApp();
		List<JTextField> fields = UiDriver.find(login.getEditor(), JTextField.class);
		login.initialize(new Subject(), login.getCallbackHandler(), new HashMap<>(), new HashMap<>());
		UsersAccountManagerEx.getUsersAccountContainer().addUserAccount(accounts.getUserAccount("newop", "pw"));
		fields.get(0).setText("newop");
		fields.get(1).setText("pw");
		UsersAccountManagerEx.setLoggable(login);
		assertTrue(accounts.loadSelectedAccount(new int[] {0}));
		assertEquals("newop", UsersAccountManagerEx.getCurrentUser());
		assertTrue(UsersAccountManagerEx.isModeOperateur());

		UiDriver.answerNextDialog("OK");
		accounts.removeSelectedAccount(new int[] {0});
		assertEquals(0, accounts.getTablModel().getRowCount());
	}

	@Test
	void preparerIsRenamed()
	{
		UsersAccountContainer accounts = UsersAccountManagerEx.getUsersAccountContainer();
		UserAccount preparer = accounts.getPreparer();
		if (preparer == null)
		{
			preparer = new UserAccount();
			preparer.setUserName("boss");
			preparer.setUserPassWord("old");
			preparer.setUserMode(UsersAccountManagerEx.MODE_PREPARATEUR);
			accounts.addUserAccount(preparer);
		}
		UiDriver.answerNextDialog("OK", "chief", preparer.getUserPassWord(), "newpass");
		assertTrue(new AccountPrepaEditor().show(null));
		assertEquals(UsersAccountManagerEx.MODE_PREPARATEUR, accounts.getUserAccount("chief", "newpass").getUserMode());
	}
}
