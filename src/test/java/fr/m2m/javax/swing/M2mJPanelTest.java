/*
 * Checks M2mJPanel and its helpers: inspector edits reach the panel, and read-only and visibility
 * settings reach their components. It also checks that cell editors start from each cell's value
 * and that a layout survives save and load. The UsersAccountManagerEx mode and user, and the
 * multi.home property, are global, so each test that needs them sets them first.
 */
package fr.m2m.javax.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.nio.file.Path;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.m2m.accountextend.UsersAccountManagerEx;
import fr.m2m.java.util.ColorChooserEditor;
import fr.m2m.java.util.FontEditor;

class M2mJPanelTest
{
	@TempDir
	Path install;

	/**
	 * Returns the first row whose name column contains the text, so looking up "Font" relies on
	 * the font row coming before any other row holding that word, such as "Font color"; no match
	 * fails the test with the text as message.
	 */
	private static int row(JTable table, String property)
	{
		for (int row = 0; row < table.getRowCount(); row++)
		{
			if (((String) table.getValueAt(row, 0)).contains(property))
			{
				return row;
			}
		}
		throw new AssertionError(property);
	}

	@Test
	void inspectorEditsTheM2mPropertiesOfAComponent()
	{
		M2mJPanel panel = new M2mJPanel();
		JTable table = (JTable) new M2mPropertiesInspector().getPropertiesEditor(panel);
		// Only the value column (1) is edited, and the checks below read the results from the
		// panel itself, so the table must write through to it.
		table.setValueAt(Color.RED, row(table, "Font color"), 1);
		table.setValueAt(new Font("Serif", Font.BOLD, 20), row(table, "Font"), 1);
		table.setValueAt(Boolean.FALSE, row(table, "Enabled"), 1);
		assertEquals(Color.RED, panel.getM2mForeground());
		assertEquals(20, panel.getM2mFont().getSize());
		assertFalse(panel.isM2mEnabled());
		assertEquals(Color.RED, table.getValueAt(row(table, "Font color"), 1));
	}

	@Test
	void readOnlyPanelAndHiddenButtonReachTheirWholeContent() throws Exception
	{
		M2mJPanel panel = new M2mJPanel();
		JPanel inner = new JPanel();
		JTextField field = new JTextField();
		inner.add(field);
		panel.add(inner);
		// The text field sits inside an inner JPanel, so the read-only setting has to go down
		// through nested containers, not only direct children.
		panel.setEditable(false);
		assertFalse(field.isEditable());

		UsersAccountManagerEx.setCurrentMode(UsersAccountManagerEx.MODE_OPERATEUR);
		M2mJButton button = new M2mJButton("go");
		button.setM2mVisible(false);
		assertFalse(button.isVisible());
		button.setM2mVisible(true);
		assertTrue(button.isVisible());

		// one cell editor for several cells starts from each cell's own value
		ColorChooserEditor colors = new ColorChooserEditor();
		FontEditor fonts = new FontEditor();
		for (Object[] cell : new Object[][] {{Color.RED, new Font("Serif", Font.PLAIN, 10)}, {Color.BLUE, new Font("Serif", Font.BOLD, 20)}})
		{
			colors.getTableCellEditorComponent(null, cell[0], true, 0, 1);
			fonts.getTableCellEditorComponent(null, cell[1], true, 0, 1);
			assertEquals(cell[0], colors.getCellEditorValue());
			assertEquals(cell[1], fonts.getCellEditorValue());
		}
	}

	@Test
	void preparerGetsTheInspectorAndTheLayoutIsSavedThenLoaded() throws Exception
	{
		// Save and load work under the temporary folder given as multi.home, in preparer mode for
		// user 77.
		System.setProperty("multi.home", install.toString());
		UsersAccountManagerEx.setCurrentMode(UsersAccountManagerEx.MODE_PREPARATEUR);
		UsersAccountManagerEx.setCurrentUserId(77);
		M2mJPanel panel = new M2mJPanel();
		int listeners = panel.getMouseListeners().length;
		panel.addPropertiesEditor();
		// In preparer mode, asking for the inspector adds exactly one mouse listener; in operator
		// mode, further down, it adds none.
		assertEquals(listeners + 1, panel.getMouseListeners().length);

		panel.setPanelId("screen1");
		panel.setM2mForeground(Color.BLUE);
		panel.setM2mEnabled(false);
		assertTrue(panel.save());
		// The saved layout is copied for user 77 before a second panel with the same id loads it.
		UsersAccountManagerEx.doCopyTmpToDir(77);

		M2mJPanel loaded = new M2mJPanel();
		loaded.setPanelId("screen1");
		assertTrue(loaded.load());
		assertEquals(Color.BLUE, loaded.getM2mForeground());
		assertFalse(loaded.isM2mEnabled());

		UsersAccountManagerEx.setCurrentMode(UsersAccountManagerEx.MODE_OPERATEUR);
		loaded.addPropertiesEditor();
		assertEquals(listeners, loaded.getMouseListeners().length);
	}
}
