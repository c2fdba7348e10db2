package fr.m2m.license;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hcm.client.HCMSystemC2VException;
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
			assertFalse(manager.isAvailable(feature), feature.name());
		}
		for (LICPackage licPackage : LICPackage.values())
		{
			assertFalse(manager.isAvailable(licPackage), licPackage.name());
		}
		assertThrows(HCMSystemC2VException.class, () -> manager.createC2VFile(dir.resolve("a.c2v").toString()));
		assertThrows(HCMSystemC2VException.class, () -> manager.createC2VFileKeyId(dir.resolve("b.c2v").toString(), "1"));
		assertFalse(manager.updateFromV2CFile(dir.resolve("a.v2c").toString()));
	}

	@Test
	void informationWindowListsPackagesAndFeaturesAsUnavailable()
	{
		JComponent window = LicenseManagerUI.getLicenseManagerUI(true, LicenseManager.getInstance(), dir.toString());
		TableModel features = fr.m2m.UiDriver.find(window, JTable.class).stream()
				.map(JTable::getModel).filter(model -> model.getColumnCount() == 11).findFirst().get();
		assertTrue(features.getRowCount() > 0);
		for (int row = 0; row < features.getRowCount(); row++)
		{
			assertEquals(Boolean.FALSE, features.getValueAt(row, 7));
			assertNotNull(features.getValueAt(row, 4));
		}
		assertEquals("LICP_AcquireBase", features.getValueAt(0, 0));
		assertEquals(Boolean.FALSE, features.getValueAt(0, 3));
	}
}
