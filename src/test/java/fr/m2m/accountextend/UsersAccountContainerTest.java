package fr.m2m.accountextend;

import static org.junit.jupiter.api.Assertions.*;

import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.m2m.UiDriver;
import fr.m2m.accountviewers.AccountPrepaEditor;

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
		// the encrypted file stays, its decrypted copy goes
		assertTrue(Files.exists(users));
		assertFalse(Files.exists(Path.of(users + ".copy")));
	}

	@Test
	void operatorAccountIsAddedAndSuppressed() throws Exception
	{
		UsersAccountContainer accounts = new UsersAccountContainer();
		UiDriver.answerNextDialog("OK", "newop", "pw");
		accounts.createNewAccount();
		assertEquals(1, accounts.getTablModel().getRowCount());
		assertEquals("newop", accounts.getTablModel().getValueAt(0, 0));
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
