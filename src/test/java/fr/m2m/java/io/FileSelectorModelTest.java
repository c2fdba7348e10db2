/*
 * Runs FileSelectorModel's editor in a frame against a Catalog that points at a temporary folder.
 * It checks that only files with the catalog's extension are listed, and that the tools menu
 * creates and deletes models through the catalog's callbacks. It also checks that a prefix without
 * a slash works as a file-name filter. Menu items are reached by clicking the tools button and
 * reading the open popup from MenuSelectionManager.
 */
package fr.m2m.java.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.m2m.UiDriver;

class FileSelectorModelTest
{
	@TempDir
	Path models;

	/** The caller's side: where the models are, and how one is written and removed. */
	private class Catalog implements FileSelectorModel.ISourceSelectorModel
	{
		/**
		 * The prefix is joined to the configuration path. "models/" selects a subfolder, and
		 * "model-" selects a file-name prefix, as the end of the test shows.
		 */
		String prefix = "models/";
		public String getPrefixModelFile() { return prefix; }
		public String getExtention() { return ".mdl"; }
		public String getCatalogModelWindowsPath() { return null; }
		public String getCatalogModelApplicationPath() { return null; }
		public String getCatalogModelConfigurationPath() { return models.toString() + File.separator; }
		public FileSelectorModel.InfoModel getDefaultModel(FileSelectorModel from) { return null; }
		public void actionSelectModel(FileSelectorModel.InfoModel newSelection, FileSelectorModel.InfoModel currentSelection) { }

		public void actionCreateModelAndSelect(FileSelectorModel.InfoModel newSelection, FileSelectorModel.InfoModel currentSelection, Runnable runWhenFinished)
		{
			try
			{
				// One byte is written so that the file exists before runWhenFinished lets the
				// selector go on.
				Files.write(new File(newSelection.getFullPathFile()).toPath(), new byte[] {1});
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			runWhenFinished.run();
		}

		public void actionDeleteModel(FileSelectorModel.InfoModel currentSelection)
		{
			new File(currentSelection.getFullPathFile()).delete();
		}
	}

	private static void menuItem(JButton tools, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(tools::doClick);
		// After the click, the open popup is the first element of the selected path.
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		JMenuItem item = UiDriver.find(menu, JMenuItem.class).stream().filter(i -> i.getText().startsWith(text)).findFirst().get();
		SwingUtilities.invokeAndWait(() -> {
			// The selected path is cleared before the click, so the popup does not stay open while
			// the item's dialog shows.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			item.doClick();
		});
	}

	@Test
	void modelsOfAFolderAreListedCreatedAndDeleted() throws Exception
	{
		Files.createDirectories(models.resolve("models"));
		Files.write(models.resolve("models/first.mdl"), new byte[] {1});
		Files.write(models.resolve("models/other.txt"), new byte[] {1});
		FileSelectorModel selector = new FileSelectorModel(new Catalog());
		JComponent editor = selector.getComponentEditor();
		JFrame frame = new JFrame();
		frame.add(editor);
		frame.pack();
		frame.setVisible(true);
		JComboBox<?> combo = UiDriver.find(editor, JComboBox.class).get(0);
		JButton tools = UiDriver.find(editor, JButton.class).get(0);
		// Only first.mdl is listed, because other.txt has another extension.
		assertEquals(1, combo.getItemCount());
		assertTrue(combo.getItemAt(0).toString().endsWith("first"));

		// Set up before the menu click, whose dialog takes the new model's name.
		UiDriver.answerNextDialog("OK", "second");
		menuItem(tools, "Create Configuration model");
		assertTrue(Files.exists(models.resolve("models/second.mdl")));
		assertEquals(2, combo.getItemCount());
		assertEquals("second", selector.getModelSelected().getShortFileName());

		UiDriver.answerNextDialog("OK");
		menuItem(tools, "Delete <second>");
		assertFalse(Files.exists(models.resolve("models/second.mdl")));
		assertEquals(1, selector.getModels().length);
		frame.dispose();

		// a prefix that begins the file names
		Files.write(models.resolve("model-third.mdl"), new byte[] {1});
		Catalog catalog = new Catalog();
		catalog.prefix = "model-";
		// Listed from the configuration folder itself, with the prefix and extension removed from
		// the short name but kept in the full path.
		FileSelectorModel.InfoModel[] listed = new FileSelectorModel(catalog).getModels();
		assertEquals(1, listed.length);
		assertEquals("third", listed[0].getShortFileName());
		assertEquals(models.resolve("model-third.mdl").toString(), listed[0].getFullPathFile());
	}
}
