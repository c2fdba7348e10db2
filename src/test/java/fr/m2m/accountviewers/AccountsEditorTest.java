package fr.m2m.accountviewers;

import static org.junit.jupiter.api.Assertions.*;

import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.deli.application.main.ApplicationServeur;
import fr.m2m.UiDriver;
import fr.m2m.accountextend.UsersAccountContainer;
import fr.m2m.accountextend.UsersAccountManagerEx;

/** The accounts editor as the login panel's account link opens it, the preparer logged in. */
class AccountsEditorTest
{
	@TempDir
	Path install;

	private final UsersAccountContainer accounts = UsersAccountManagerEx.getUsersAccountContainer();
	private JDialog dialog;
	private JTable table;

	@BeforeEach
	void openEditor() throws Exception
	{
		System.setProperty("multi.home", install.toString());
		accounts.setUsersAccountList(null);
		for (String name : new String[] {"ann", "bob"})
		{
			accounts.doSaveAccount(new PasswordAuthentication(name, name.toCharArray()), install.toString(), UsersAccountManagerEx.MODE_OPERATEUR);
			long id = accounts.getUserAccount(name, name).getUserId();
			Files.write(UsersAccountManagerEx.getUserScreenFile("screen", id, true).toPath(), name.getBytes());
		}
		UsersAccountManagerEx.setCurrentMode(UsersAccountManagerEx.MODE_PREPARATEUR);
		AccountsEditor editor = new AccountsEditor();
		editor.setDefaultConfigDir(ApplicationServeur.getAppliConfigDir());
		editor.createEditor(accounts.getTablModel());
		CompletableFuture<JDialog> shown = UiDriver.nextDialog("Load");
		new Thread(() -> editor.show(null)).start();
		dialog = shown.get(30, TimeUnit.SECONDS);
		table = UiDriver.find(dialog, JTable.class).get(0);
	}

	@AfterEach
	void closeEditor()
	{
		dialog.dispose();
	}

	@Test
	void loadMakesTheSelectedOperatorCurrentWithTheirFiles() throws Exception
	{
		JButton load = UiDriver.find(dialog, JButton.class).stream().filter(b -> "Load".equals(b.getText())).findFirst().get();
		assertEquals("Load an account: Select an account first", UiDriver.message(load::doClick));
		for (int row = 0; row < 2; row++)
		{
			final int selected = row;
			SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(selected, selected));
			assertEquals("Load an account: Account loaded", UiDriver.message(load::doClick));
			String name = (String) table.getValueAt(row, 0);
			assertEquals(name, UsersAccountManagerEx.getCurrentUser());
			assertEquals(name, UsersAccountManagerEx.getCurrentPassUser());
			assertEquals(accounts.getUserAccount(name, name).getUserId(), UsersAccountManagerEx.getCurrentUserId());
			assertTrue(UsersAccountManagerEx.isModePreparateur());
			assertEquals(name, Files.readString(UsersAccountManagerEx.getUserScreenTmpFile("screen", false).toPath()));
		}
	}

	@Test
	void configurationCellTakesAnM2kFolderHoldingItsDescription() throws Exception
	{
		Path good = Files.createDirectories(install.resolve("X.m2k"));
		Files.write(good.resolve("X.xml"), new byte[0]);
		UiDriver.answerNextDialog("Open", good.toString());
		SwingUtilities.invokeAndWait(() -> table.editCellAt(0, 3));
		assertEquals(good.toString(), table.getValueAt(0, 2));

		Path bad = Files.createDirectories(install.resolve("Y.m2k"));
		UiDriver.answerNextDialog("Open", bad.toString());
		assertEquals("Protection: Unable to open the file" + bad.resolve("Y.xml") + ", Invalid file extension", UiDriver.message(() -> table.editCellAt(1, 3)));
		assertNull(table.getValueAt(1, 2));
	}
}
