/*
 * Checks the table that edits how modules synchronise as master and slave. A test double of
 * IDeviceTopology records what the panel writes back. The test reaches each row's sub-panels
 * through deviceComponents and finds their widgets with UiDriver. It presses Apply and Cancel by
 * their labels, then checks the fields of the modules and the combo selections.
 */
package fr.m2m.topology;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import fr.m2m.UiDriver;

class JPanelTableauTest
{
	/** A module as the topology editor sees it. */
	private static class Module implements IDeviceTopology
	{
		/**
		 * serial is fixed, while the other fields are those the panel can write back, and the
		 * assertions read them directly.
		 */
		final int serial;
		String name = "module";
		int synchroMode, serialMaster, trigger;

		Module(int serial, int synchroMode, int serialMaster, int trigger)
		{
			this.serial = serial;
			this.synchroMode = synchroMode;
			this.serialMaster = serialMaster;
			this.trigger = trigger;
		}

		public String getType() { return "PANTHER"; }
		public int getSerial() { return serial; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getCalibDate() { return new Date(0); }
		public int getSynchroMode() { return synchroMode; }
		public void setSynchroMode(int synchroMode) { this.synchroMode = synchroMode; }
		public int getSerialMaster() { return serialMaster; }
		public void setSerialMaster(int serialMaster) { this.serialMaster = serialMaster; }
		public int getTrigger() { return trigger; }
		public void setTrigger(int trigger) { this.trigger = trigger; }
		public void setUFL1Connexion(String connexion) { }
		public String getUFL1Connexion() { return "-"; }
		public void setUFL2Connexion(String connexion) { }
		public String getUFL2Connexion() { return "-"; }
		public void save() { }
		public void setLEDState(boolean on) { }
		public String getModuleIPAdress() { return "10.0.0.2"; }
		public void setModuleIPAdress(String address) { }
		public String getLocalIPAdress() { return "10.0.0.1"; }
		public int getUDPPort() { return 5000; }
	}

	@Test
	void slaveFollowsItsMasterBySerial()
	{
		// The master has serialMaster -1, and the slave (110) names the master's serial, 109, as
		// its serialMaster.
		Module master = new Module(109, 1, -1, 1);
		Module slave = new Module(110, 2, 109, 2);
		JPanelTableau pan = new JPanelTableau(false, 0, false);
		// The test relies on rows following the array order, so the slave is row 0.
		pan.setTopology(new IDeviceTopology[] {slave, master});
		JPanel slaveName = pan.deviceComponents[0].deviceName;
		JPanel slaveMaster = pan.deviceComponents[0].associated;
		JComboBox<?> associated = UiDriver.find(slaveMaster, JComboBox.class).get(0);
		// The master combo shows the master's serial as the string "109", not as an int.
		assertEquals("109", associated.getSelectedItem());

		UiDriver.find(slaveName, JTextField.class).get(0).setText("probe A");
		// Apply writes the row back: the typed name is stored, while the master link and the
		// synchro mode stay as they were, and the master keeps -1.
		click(pan, "Apply");
		assertEquals("probe A", slave.name);
		assertEquals(109, slave.serialMaster);
		assertEquals(2, slave.synchroMode);
		assertEquals(-1, master.serialMaster);

		associated.setSelectedIndex(0);
		// Cancel undoes the change to index 0 and shows the module's master again.
		click(pan, "Cancel");
		assertEquals("109", associated.getSelectedItem());
		associated.setSelectedItem("typed"); // a serial that no module has
		// A value that no entry holds leaves the master combo with no selection (-1).
		assertEquals(-1, associated.getSelectedIndex());
		for (JPanel choice : new JPanel[] {pan.deviceComponents[0].synchroMode, pan.deviceComponents[0].trigger})
		{
			JComboBox<?> combo = UiDriver.find(choice, JComboBox.class).get(0);
			combo.setSelectedItem("typed");
			// The synchro mode and trigger combos both end on index 2 after an unknown value,
			// unlike the master combo.
			assertEquals(2, combo.getSelectedIndex());
		}

		// with more than two modules, each slave shows the master it has
		JPanelTableau three = new JPanelTableau(false, 0, false);
		three.setTopology(new IDeviceTopology[] {new Module(111, 0, -1, 0), slave, master});
		// Here the slave is row 1 and the master row 2, and the combo still shows "109", so the
		// selection follows serialMaster and not the row positions.
		assertEquals("109", UiDriver.find(three.deviceComponents[1].associated, JComboBox.class).get(0).getSelectedItem());
	}

	private static void click(JPanel pan, String text)
	{
		// Presses the first button whose text equals the label. If none matches, get() throws
		// NoSuchElementException and the test fails.
		UiDriver.find(pan, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get().doClick();
	}
}
