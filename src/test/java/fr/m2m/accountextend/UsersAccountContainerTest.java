/*
 * Drives the user accounts store and its editors. The tests cover saving and loading the users
 * file, adding and removing operators through dialogs, renaming the preparer, and the editor's
 * Load and configuration actions. Dialogs are answered by UiDriver from background threads. Each
 * answer is set up before the call that shows the dialog, because that call does not return while
 * the dialog is open. Before each test, multi.home points at a new temporary folder. The shared
 * accounts field is the container held by UsersAccountManagerEx, so the tests that use it empty
 * its list first.
 */
package fr.m2m.accountextend;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.deli.application.main.ApplicationServeur;
import fr.m2m.UiDriver;
import fr.m2m.application.main.AcquireApplication;
import fr.m2m.accountviewers.AccountPrepaEditor;
import fr.m2m.accountviewers.AccountsEditor;

class UsersAccountContainerTest
{
	@TempDir
	Path install;

	/**
	 * This is the process-wide container, the one AccountPrepaEditor and AccountsEditor work on in
	 * these tests. It lasts from test to test, which is why its list is reset to null before use.
	 */
	private final UsersAccountContainer accounts = UsersAccountManagerEx.getUsersAccountContainer();
	private JDialog editor;

	@AfterEach
	void closeEditor()
	{
		// Only the tests that open the accounts editor set this field. Disposing it keeps its
		// dialog from outliving the test.
		if (editor != null)
		{
			editor.dispose();
		}
	}

	@BeforeEach
	void installFolder()
	{
		// Setting this before each test puts the users file and the screen files under that test's
		// own folder.
		System.setProperty("multi.home", install.toString());
	}

	@Test
	void storeIsWrittenEncryptedAndReadBack() throws Exception
	{
		String dir = install.toString();
		UsersAccountContainer store = new UsersAccountContainer();
		store.doSaveAccount(new PasswordAuthentication("prep", "p1".toCharArray()), dir, UsersAccountManagerEx.MODE_PREPARATEUR);
		store.doSaveAccount(new PasswordAuthentication("op", "o1".toCharArray()), dir, UsersAccountManagerEx.MODE_OPERATEUR);
		// The preparer is saved twice, but only two accounts are read back, so a repeated save
		// does not add a duplicate.
		store.doSaveAccount(new PasswordAuthentication("prep", "p1".toCharArray()), dir, UsersAccountManagerEx.MODE_PREPARATEUR);
		store.doSaveContainer(dir);

		Path users = install.resolve("desk/account/users.xml");
		// Reading the bytes as ISO-8859-1 decodes any byte, so the check for a plain XML
		// declaration cannot fail on the encrypted content.
		assertFalse(new String(Files.readAllBytes(users), "ISO-8859-1").contains("<?xml"));
		UsersAccountContainer read = new UsersAccountContainer();
		read.doLoadContainer(dir);
		assertEquals(2, read.getUsersAccountList().size());
		assertEquals(UsersAccountManagerEx.MODE_OPERATEUR, read.getUserAccount("op", "o1").getUserMode());
		assertEquals("prep", read.getPreparer().getUserName());
		// A known name given with another account's password finds nothing.
		assertNull(read.getUserAccount("op", "p1"));
		// the encrypted file stays, its decrypted copy goes
		assertTrue(Files.exists(users));
		assertFalse(Files.exists(Path.of(users + ".copy")));
	}

	@Test
	void operatorAccountIsAddedAndSuppressed() throws Exception
	{
		UsersAccountContainer accounts = new UsersAccountContainer();
		// The two texts go, in order, into the name and password fields of the dialog that
		// createNewAccount shows.
		UiDriver.answerNextDialog("OK", "newop", "pw");
		accounts.createNewAccount();
		assertEquals(1, accounts.getTablModel().getRowCount());
		assertEquals("newop", accounts.getTablModel().getValueAt(0, 0));
		// The close event is sent on the Swing thread, once the confirmation dialog has been found
		// from the background thread.
		UiDriver.nextDialog("OK").thenAccept(d -> SwingUtilities.invokeLater(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING))));
		accounts.removeSelectedAccount(new int[] {0}); // the confirmation closed, nothing is suppressed
		assertEquals(1, accounts.getTablModel().getRowCount());
		UiDriver.answerNextDialog("OK");
		accounts.removeSelectedAccount(new int[] {0});
		assertEquals(0, accounts.getTablModel().getRowCount());
	}

	@Test
	void preparerIsRenamed()
	{
		accounts.setUsersAccountList(null);
		// With the list emptied there is no preparer, and show returns false after Cancel.
		UiDriver.answerNextDialog("Cancel");
		assertFalse(new AccountPrepaEditor().show(null)); // no preparer yet
		UserAccount preparer = new UserAccount();
		preparer.setUserName("boss");
		preparer.setUserPassWord("old");
		preparer.setUserMode(UsersAccountManagerEx.MODE_PREPARATEUR);
		accounts.addUserAccount(preparer);
		// The fields take, in order, the new name, the old password and the new password. The
		// shared container then finds the preparer under the new name and new password.
		UiDriver.answerNextDialog("OK", "chief", "old", "newpass");
		assertTrue(new AccountPrepaEditor().show(null));
		assertEquals(UsersAccountManagerEx.MODE_PREPARATEUR, accounts.getUserAccount("chief", "newpass").getUserMode());
	}

	@Test
	void loadMakesTheSelectedOperatorCurrentWithTheirFiles() throws Exception
	{
		JTable table = openEditor();
		JButton load = UiDriver.find(editor, JButton.class).stream().filter(b -> "Load".equals(b.getText())).findFirst().get();
		// Clicking Load with no row selected gives the dialog title followed by its label text.
		assertEquals("Load an account: Select an account first", UiDriver.message(load::doClick));
		for (int row = 0; row < 2; row++)
		{
			final int selected = row;
			// The selection is made on the Swing thread before Load is clicked, once for each of
			// the two operators.
			SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(selected, selected));
			assertEquals("Load an account: Account loaded", UiDriver.message(load::doClick));
			String name = (String) table.getValueAt(row, 0);
			assertEquals(name, UsersAccountManagerEx.getCurrentUser());
			assertEquals(name, UsersAccountManagerEx.getCurrentPassUser());
			// openEditor saved each password equal to its name, so getUserAccount(name, name)
			// finds that operator.
			assertEquals(accounts.getUserAccount(name, name).getUserId(), UsersAccountManagerEx.getCurrentUserId());
			assertTrue(UsersAccountManagerEx.isModePreparateur());
			// The temporary screen file holds the operator's name, the same text openEditor wrote
			// into that user's own screen file.
			assertEquals(name, Files.readString(UsersAccountManagerEx.getUserScreenTmpFile("screen", false).toPath()));
		}
	}

	@Test
	void configurationCellTakesAnM2kFolderHoldingItsDescription() throws Exception
	{
		JTable table = openEditor();
		Path good = Files.createDirectories(install.resolve("X.m2k"));
		Files.write(good.resolve("X.xml"), new byte[0]);
		assertNull(table.getValueAt(0, 2)); // as the shown table reads its rows
		UiDriver.answerNextDialog("Open", good.toString());
		// Editing column 3 opens the folder chooser, and it is answered with the X.m2k folder. The
		// chosen path then shows in column 2.
		SwingUtilities.invokeAndWait(() -> table.editCellAt(0, 3));
		assertEquals(good.toString(), table.getValueAt(0, 2));
		UiDriver.answerNextDialog("Cancel");
		SwingUtilities.invokeAndWait(() -> {
			table.editCellAt(0, 3);
			table.getCellEditor().stopCellEditing();
		});
		assertEquals(good.toString(), table.getValueAt(0, 2)); // a cancelled choice keeps the path

		Path bad = Files.createDirectories(install.resolve("Y.m2k"));
		UiDriver.answerNextDialog("Open", bad.toString());
		// A .m2k folder with no Y.xml inside is refused with this message, and the row's cell
		// stays empty.
		assertEquals("Protection: Unable to open the file" + bad.resolve("Y.xml") + ", Invalid file extension", UiDriver.message(() -> table.editCellAt(1, 3)));
		assertNull(table.getValueAt(1, 2));
	}

	@Test
	void saveConfigurationCopiesTheScreensOnlyWhenAFolderIsChosen() throws Exception
	{
		ApplicationServeur.setApplication(new AcquireApplication(), new String[0]); // as the program runs it
		openEditor();
		Files.write(UsersAccountManagerEx.getUserScreenTmpFile("screen", true).toPath(), "screen".getBytes());
		Path cancelled = Files.createDirectories(install.resolve("cancelled"));
		Path chosen = Files.createDirectories(install.resolve("chosen"));
		// Cancel must leave its folder empty. Open must copy the temporary screen file into its
		// folder as screen.xml.
		saveConfiguration(cancelled, "Cancel");
		saveConfiguration(chosen, "Open");
		assertEquals(0, cancelled.toFile().list().length);
		assertEquals("screen", Files.readString(chosen.resolve("screen.xml")));
	}

	/** Clicks SaveCfg, selects the folder in the chooser and clicks the button. */
	private void saveConfiguration(Path folder, String button) throws Exception
	{
		JButton saveCfg = UiDriver.find(editor, JButton.class).stream().filter(b -> "Save configuration".equals(b.getText())).findFirst().get();
		// The wait is set up before the click. The click is queued with invokeLater because the
		// modal chooser holds up the Swing thread until it closes.
		CompletableFuture<JDialog> chooser = UiDriver.nextDialog(button);
		SwingUtilities.invokeLater(saveCfg::doClick);
		JDialog dialog = chooser.get(30, TimeUnit.SECONDS);
		SwingUtilities.invokeAndWait(() -> {
			UiDriver.find(dialog, JFileChooser.class).get(0).setSelectedFile(folder.toFile());
			UiDriver.find(dialog, JButton.class).stream().filter(b -> button.equals(b.getText())).findFirst().get().doClick();
		});
		// An empty task queued after the chooser's button returns only when the events before it
		// have run, so the copy is finished when this method returns.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** The accounts editor with two operators, as the login panel's link opens it for the preparer. */
	private JTable openEditor() throws Exception
	{
		accounts.setUsersAccountList(null);
		for (String name : new String[] {"ann", "bob"})
		{
			// Each operator's password is its name. Each operator's own screen file is then
			// written with the name, so that the Load test can recognise whose file was copied.
			accounts.doSaveAccount(new PasswordAuthentication(name, name.toCharArray()), install.toString(), UsersAccountManagerEx.MODE_OPERATEUR);
			long id = accounts.getUserAccount(name, name).getUserId();
			Files.write(UsersAccountManagerEx.getUserScreenFile("screen", id, true).toPath(), name.getBytes());
		}
		UsersAccountManagerEx.setCurrentMode(UsersAccountManagerEx.MODE_PREPARATEUR);
		AccountsEditor accountsEditor = new AccountsEditor();
		accountsEditor.setSettingFactoryMode(true);
		accountsEditor.setDefaultConfigDir(ApplicationServeur.getAppliConfigDir());
		accountsEditor.createEditor(accounts.getTablModel());
		CompletableFuture<JDialog> shown = UiDriver.nextDialog("Load");
		// show does not return while the editor is open, so it runs on its own thread while
		// nextDialog waits for a dialog that has a Load button.
		new Thread(() -> accountsEditor.show(null)).start();
		editor = shown.get(30, TimeUnit.SECONDS);
		return UiDriver.find(editor, JTable.class).get(0);
	}
}
