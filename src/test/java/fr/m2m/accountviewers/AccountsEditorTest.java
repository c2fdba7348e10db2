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
import javax.swing.table.TableModel;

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
			accounts.doSaveAccount(new PasswordAuthentication(name, (name + "-pw").toCharArray()), install.toString(), UsersAccountManagerEx.MODE_OPERATEUR);
			Path screens = UsersAccountManagerEx.getUserScreenFile(null, accounts.getUserAccount(name, name + "-pw").getUserId(), true).toPath();
			Files.write(screens.resolve("screen.xml"), name.getBytes());
		}
		UsersAccountManagerEx.setCurrentMode(UsersAccountManagerEx.MODE_PREPARATEUR);
		AccountsEditor editor = new AccountsEditor();
		editor.setDefaultConfigDir(ApplicationServeur.getAppliConfigDir());
		editor.createEditor(accounts.getTablModel());
		CompletableFuture<JDialog> shown = UiDriver.nextDialog("Load");
		Thread show = new Thread(() -> editor.show(null));
		show.setDaemon(true);
		show.start();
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
		assertEquals("Load an account: Select an account first", click(load));

		TableModel model = table.getModel();
		for (int row = 0; row < 2; row++)
		{
			final int selected = row;
			SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(selected, selected));
			assertEquals("Load an account: Account loaded", click(load));
			String name = (String) model.getValueAt(row, 0);
			assertEquals(name, UsersAccountManagerEx.getCurrentUser());
			assertEquals(name + "-pw", UsersAccountManagerEx.getCurrentPassUser());
			assertEquals(accounts.getUserAccount(name, name + "-pw").getUserId(), UsersAccountManagerEx.getCurrentUserId());
			assertTrue(UsersAccountManagerEx.isModePreparateur());
			assertEquals(name, Files.readString(UsersAccountManagerEx.getUserScreenTmpFile("screen", false).toPath()));
		}
	}

	@Test
	void configurationCellTakesAnM2kFolderHoldingItsDescription() throws Exception
	{
		Path good = Files.createDirectories(install.resolve("X.m2k"));
		Files.write(good.resolve("X.xml"), new byte[0]);
		Path bad = Files.createDirectories(install.resolve("Y.m2k"));

		UiDriver.answerNextDialog("Open", good.toString());
		SwingUtilities.invokeAndWait(() -> table.editCellAt(0, 3));
		assertEquals(good.toString(), table.getModel().getValueAt(0, 2));

		CompletableFuture<String> refused = UiDriver.answerNextDialog("OK");
		UiDriver.answerNextDialog("Open", bad.toString());
		SwingUtilities.invokeAndWait(() -> table.editCellAt(1, 3));
		assertEquals("Protection: Unable to open the file" + bad.resolve("Y.xml") + ", Invalid file extension", refused.get(30, TimeUnit.SECONDS));
		assertNull(table.getModel().getValueAt(1, 2));
	}

	/** Clicks the button and answers OK to the message it shows; gives the message. */
	private static String click(JButton button) throws Exception
	{
		CompletableFuture<String> message = UiDriver.answerNextDialog("OK");
		SwingUtilities.invokeAndWait(button::doClick);
		return message.get(30, TimeUnit.SECONDS);
	}
}
