/*
 * Checks LicenseManager and its window when the Sentinel libraries are absent. Nothing is opened
 * or allowed, every feature and package is unavailable and the tables list no rows. Both
 * licence-file buttons end with a message, which UiDriver reads after answering the next dialog.
 */
package fr.m2m.license;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.m2m.UiDriver;
import hcm.client.LICFeature;
import hcm.client.LICPackage;

class LicenseManagerTest
{
	@TempDir
	Path dir;

	@Test
	void withoutTheSentinelLibrariesEverythingIsRefused()
	{
		LicenseManager manager = LicenseManager.getInstance();
		assertFalse(manager.isLicenseOpened());
		assertFalse(manager.isAcquireBaseAllowed());
		for (LICFeature feature : LICFeature.values())
		{
			// The feature's name is the failure message, so a failing case says which feature it
			// was.
			assertFalse(manager.isAvailable(feature), feature.name());
		}
		for (LICPackage licPackage : LICPackage.values())
		{
			assertFalse(manager.isAvailable(licPackage), licPackage.name());
		}
	}

	@Test
	void informationWindowListsNothingAndRefusesTheLicenceFiles() throws Exception
	{
		JComponent window = LicenseManagerUI.getLicenseManagerUI(true, LicenseManager.getInstance(), dir.toString());
		for (JTable table : UiDriver.find(window, JTable.class))
		{
			assertEquals(0, table.getRowCount());
		}
		List<JButton> buttons = UiDriver.find(window, JButton.class);
		assertEquals("Export fingerprint (c2v file)", buttons.get(0).getText());
		// Neither a.c2v nor a.v2c exists in the temporary folder given to the window.
		UiDriver.answerNextDialog("Open", dir.resolve("a.c2v").toString());
		assertTrue(UiDriver.message(buttons.get(0)::doClick).startsWith("Error:"));
		UiDriver.answerNextDialog("Open", dir.resolve("a.v2c").toString());
		assertEquals("Information: Update V2C FAILED", UiDriver.message(buttons.get(1)::doClick));
	}
}
