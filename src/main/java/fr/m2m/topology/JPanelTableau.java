/*
 * Builds an editable table of device rows for a topology screen, showing either the
 * synchronisation columns (panel 0), the flow-rate column (panel 2) or the network columns (any
 * other panel) of each IDeviceTopology, then writes the edits back on Apply. setTopology stores
 * the device array and builds the grid: a title row, one row per device, and a button bar. A
 * single shared listener on the combo boxes re-runs updateDeviceComponent for every row. That
 * method rebuilds the UFL texts and each row's list of associable serials, and coherenceNom copies
 * names between linked rows. The updateInProgress flag makes these handlers return early while
 * rows are being built or combos are being refilled.
 */
package fr.m2m.topology;

import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.util.DresourceBundle;
import fr.m2m.acquire.editor.frame.ButtonCancelUI;
import fr.m2m.acquire.editor.frame.ButtonConfirmUI;
import fr.callarex.deviceinterface.UsMDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The tabDevice and deviceComponents arrays are parallel, and row i of the grid shows
 * tabDevice[i]. A row's synchro mode and associated serial drive its trigger, its UFL texts and
 * the associated-serial lists of the other rows.
 */
public class JPanelTableau extends JPanel {

	/**
	 * Set by setTopology, which must run before any other method here reads it.
	 */
	private IDeviceTopology[] tabDevice;
	DresourceBundle res = DresourceBundle.getBundle(JPanelTableau.class);
	CoherenceTopology coherence = new CoherenceTopology();
	DeviceComponent[] deviceComponents;
	TopoActionListener listenerGeneral = new TopoActionListener();
	private JPanel panelLabel;
	private final JPanel panelTab = new JPanel();
	/**
	 * While true, updateDeviceComponent returns at once, and coherenceNom skips pushing the name
	 * to the associated device.
	 */
	private boolean updateInProgress = false;
	private ActionListener applyListener, cancelListener;
	/**
	 * Fixed at construction time; they decide which components in each shared grid cell are shown
	 * and whether the editors accept input.
	 */
	final boolean isVisible, isVisibleFlow, fiberConnected, applyAndCancelVisible;
	final int indexPan;

	/**
	 * Holds the widgets of one grid row. index is the row's position in both tabDevice and
	 * deviceComponents, and the neighbour lookups in updateDeviceComponent compare against it.
	 */
	public static class DeviceComponent {
		int index;
		JPanelText IpAddress, flowRate, deviceName;
		JPanelComboTrigger trigger;
		JPanelComboAssociated associated;
		JPanelComboMode synchroMode;
		JPanelInfo portUDP, infoUFL1, infoUFL2, MacAddress, adapteurIpAddress;
	}

	public JPanelTableau(boolean fiberConnected, int indexPan, boolean fromChassisEditor) {
		this.indexPan = indexPan;
		this.fiberConnected = fiberConnected;
		// Panel 0 shows calibration, mode, association, trigger, UFL and LED columns, and panel 2
		// shows only flow rate. Any other value shows IP address, adapter IP and UDP port instead.
		isVisible = indexPan == 0;
		isVisibleFlow = indexPan == 2;
		// Apply and Cancel are hidden only when the fibre is connected and the panel comes from
		// the chassis editor; any other combination shows them.
		applyAndCancelVisible = !(fiberConnected & fromChassisEditor);
	}

	// ****************************************************************************************
	// TOPOLOGIE
	// ****************************************************************************************
	public void setTopology(IDeviceTopology[] tabDevice) {
		this.tabDevice = tabDevice;
		// The coherence object gets the same array before the rows are built, and updateUFL is run
		// on it first.
		coherence.setTopology(tabDevice);
		coherence.updateUFL();
		
		deviceComponents = new DeviceComponent[tabDevice.length];
		updateLayout();
	}

	public void updateLayout() {

		// Raised so that combo events fired while rows are filled do not reach
		// updateDeviceComponent, which reads every entry of deviceComponents and would meet rows
		// that are not created yet.
		updateInProgress = true;

		// Initialisation de la fenêtre
		setLayout(new BorderLayout());

		panelTab.setLayout(new GridBagLayout());
		add(panelTab, BorderLayout.CENTER);

		// The titles take grid row 0, which is why addDevice places device i at gridy i + 1.
		addTitle();

		
		//Je rajoute mon divice dans les composants
		for (int i = 0; i < tabDevice.length; i++) {
			deviceComponents[i] = new DeviceComponent();
			deviceComponents[i].index = i;
			addDevice(tabDevice[i], deviceComponents[i], i);
		}
		updateInProgress = false;
		
		// Runs only after the flag is cleared, so each row gets its trigger state, UFL texts and
		// associated-serial list once all rows exist.
		for (int i = 0; i < deviceComponents.length; i++) {
			updateDeviceComponent(deviceComponents[i]);
		}
		// With exactly two devices, a slave-module row that has no associated serial (getValue
		// below 0) is given the serial of the other row if that row is a master. This works
		// because the pass above has already put the master's serial into the slave's list, so
		// setValue can find it.
		if(tabDevice.length==2){
			for (int i = 0; i < deviceComponents.length; i++) {
				if(deviceComponents[i].synchroMode.getSelectedIndex()==IDeviceTopology.SYNCHRO_MODE_SLAVE_MOD&&deviceComponents[i].associated.getValue()<0){
					for (int j = 0; j < deviceComponents.length; j++) {
						if(deviceComponents[i]!=deviceComponents[j] && deviceComponents[j].synchroMode.getSelectedIndex()==IDeviceTopology.SYNCHRO_MODE_MASTER){
							deviceComponents[i].associated.setValue(tabDevice[j].getSerial());
						}
					}
					
				}
			}
		}

		JPanel panB = createPanelButton();
		add(panB, BorderLayout.SOUTH);
		
		updateInProgress = false;
	}

	private UsMDevice[] getAppareil() {
		return null;
	}
	
	// ****************************************************************************************
	// DEVICE (Module)
	// ****************************************************************************************
	private void addDevice(IDeviceTopology device, DeviceComponent deviceComp, int index) {

		GridBagConstraints gbc = new GridBagConstraints();
		JPanelInfo panInfo;

		// Each column cell can hold several components at the same gridx and gridy, and the
		// visibility flags leave only the one that belongs to this panel shown. For example,
		// column 3 holds the calibration date, the IP address and the flow rate.
		gbc.gridx = 0;
		gbc.gridy = index + 1;
		gbc.ipadx = 10;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;

		// TYPE
		panInfo = new JPanelInfo(FlowLayout.LEFT);
		panInfo.setText(device.getType());
		panelTab.add(panInfo, gbc);

		// SN
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.CENTER;
		panInfo = new JPanelInfo(FlowLayout.CENTER);
		panInfo.setText(Integer.toString(device.getSerial()));
		panelTab.add(panInfo, gbc);

		// NAME
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.CENTER;
		deviceComp.deviceName = new JPanelText();
		deviceComp.deviceName.setText(device.getName());
		// Fires when Enter is pressed in the name field, and then spreads the new name to the
		// linked rows.
		deviceComp.deviceName.textField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				coherenceNom(index);
			}
		});
		gbc.fill = GridBagConstraints.BOTH;
		panelTab.add(deviceComp.deviceName, gbc);

		// CALIB DATE
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.CENTER;
		panInfo = new JPanelInfo(FlowLayout.CENTER);
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String date = df.format(device.getCalibDate());
		panInfo.setText(date);
		panInfo.setVisible(isVisible);
		panelTab.add(panInfo, gbc);

		deviceComp.IpAddress = new JPanelText();
		deviceComp.IpAddress.setText(device.getModuleIPAdress());
		deviceComp.IpAddress.setVisible(!isVisible && !isVisibleFlow);
		// The module IP is written to the device on every insert or removal, so it changes right
		// away and not through apply(). changedUpdate covers attribute changes only and is left
		// empty.
		deviceComp.IpAddress.textField.getDocument().addDocumentListener(new DocumentListener() {
			
			private void updateData() {
				device.setModuleIPAdress(deviceComp.IpAddress.textField.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateData();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateData();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		panelTab.add(deviceComp.IpAddress, gbc);

		deviceComp.flowRate = new JPanelText();
		deviceComp.flowRate.setVisible(isVisibleFlow);
		deviceComp.flowRate.textField.getDocument().addDocumentListener(new DocumentListener() {
			private void updateData() {
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateData();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateData();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		panelTab.add(deviceComp.flowRate, gbc);

		// MODE
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.CENTER;
		deviceComp.synchroMode = new JPanelComboMode();
		// The device's mode number is used directly as the combo index, so it must be within the
		// four entries of JPanelComboMode.
		deviceComp.synchroMode.setValue(device.getSynchroMode());
		deviceComp.synchroMode.setVisible(isVisible);
		panelTab.add(deviceComp.synchroMode, gbc);
		
		gbc.anchor = GridBagConstraints.CENTER;
		deviceComp.adapteurIpAddress = new JPanelInfo(FlowLayout.CENTER);
		deviceComp.adapteurIpAddress.setText(device.getLocalIPAdress());
		deviceComp.adapteurIpAddress.setVisible(!isVisible && !isVisibleFlow);
		panelTab.add(deviceComp.adapteurIpAddress, gbc);
		
		
		// ASSOCIE
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.CENTER;
		deviceComp.associated = new JPanelComboAssociated();
		// The list is seeded with the stored master serial so that setValue can select it before
		// updateDeviceComponent rebuilds the list. A stored -1 adds an entry "-1", whose parsed
		// value is still -1.
		deviceComp.associated.updateSelection(new String[] { "" + device.getSerialMaster() });
		deviceComp.associated.setValue(device.getSerialMaster());
		deviceComp.associated.setVisible(isVisible);
		panelTab.add(deviceComp.associated, gbc);

		deviceComp.portUDP = new JPanelInfo(FlowLayout.CENTER);
		deviceComp.portUDP.setText(Integer.toString(device.getUDPPort()));
		deviceComp.portUDP.setVisible(!isVisible && !isVisibleFlow);
		panelTab.add(deviceComp.portUDP, gbc);

		// TRIGGER
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.CENTER;
		deviceComp.trigger = new JPanelComboTrigger();
		deviceComp.trigger.setValue(device.getTrigger());
		deviceComp.trigger.setVisible(isVisible);
		panelTab.add(deviceComp.trigger, gbc);

		// UFL1 DEVICE
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.CENTER;
		deviceComp.infoUFL1 = new JPanelInfo(FlowLayout.CENTER);
		deviceComp.infoUFL1.setText(device.getUFL1Connexion());
		deviceComp.infoUFL1.setVisible(isVisible);
		panelTab.add(deviceComp.infoUFL1, gbc);

		// UFL2 DEVICE
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.CENTER;
		deviceComp.infoUFL2 = new JPanelInfo(FlowLayout.CENTER);
		deviceComp.infoUFL2.setText(device.getUFL2Connexion());
		deviceComp.infoUFL2.setVisible(isVisible);
		panelTab.add(deviceComp.infoUFL2, gbc);

		// IDENTIFY LED
		gbc.gridx++;
		// Building this panel calls update(), which already sends the LED-off state to the device.
		JPanelIdentify panelId = new JPanelIdentify(device);
		panelId.setVisible(isVisible);
		panelTab.add(panelId, gbc);
	}

	// ****************************************************************************************
	// TITLE
	// ****************************************************************************************
	private void addTitle() {

		GridBagConstraints gbc = new GridBagConstraints();
		JPanelTitle panTitre;

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.ipadx = 5;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.gridx = 0;
		gbc.gridy = 0;
		// MODULE TYPE
		panTitre = new JPanelTitle();
		panTitre.setText(res.getString("Module_type"));
		panelTab.add(panTitre, gbc);
		// SN
		gbc.gridx++;
		panTitre = new JPanelTitle();
		panTitre.setText(res.getString("Module_sn"));
		panelTab.add(panTitre, gbc);
		// NAME
		gbc.gridx++;
		panTitre = new JPanelTitle();
		// The padding spaces widen the name column, because the title cell's preferred width sets
		// that column's minimum.
		panTitre.setText("          " + res.getString("Name") + "          ");
		panelTab.add(panTitre, gbc);
		// CALIB DATE
		gbc.gridx++;
		panTitre = new JPanelTitle();
		panTitre.setText(res.getString("Calib_end"));
		panTitre.setVisible(isVisible);
		panelTab.add(panTitre, gbc);

		panTitre = new JPanelTitle();
		panTitre.setText(res.getString("Ip_address"));
		panTitre.setVisible(!isVisible && !isVisibleFlow);
		panelTab.add(panTitre, gbc);
		
		panTitre = new JPanelTitle();
		panTitre.setText(res.getString("flowRate"));
		panTitre.setVisible(isVisibleFlow);
		panelTab.add(panTitre, gbc);
		
		// MODE
		gbc.gridx++;
		panTitre = new JPanelTitle();
		panTitre.setText(res.getString("Mode"));
		panTitre.setVisible(isVisible);
		panelTab.add(panTitre, gbc);
		
		panTitre = new JPanelTitle();
		panTitre.setText(res.getString("Adapter_Ip_address"));
		panTitre.setVisible(!isVisible && !isVisibleFlow);
		panelTab.add(panTitre, gbc);
		
		// Column 5 holds both the UDP port title and the Associated title, matching the data rows
		// where portUDP and associated share a cell.
		gbc.gridx++;
		panTitre = new JPanelTitle();
		panTitre.setText(res.getString("UDP port"));
		panTitre.setVisible(!isVisible && !isVisibleFlow);
		panelTab.add(panTitre, gbc);
		
		// ASSOCIE
		panTitre = new JPanelTitle();
		panTitre.setText(res.getString("Associated"));
		panTitre.setVisible(isVisible);
		panelTab.add(panTitre, gbc);
		// TRIGGER
		gbc.gridx++;
		panTitre = new JPanelTitle();
		panTitre.setText(res.getString("Trigger"));
		panTitre.setVisible(isVisible);
		panelTab.add(panTitre, gbc);
		// UFL1_DEVICE
		gbc.gridx++;
		panTitre = new JPanelTitle();
		panTitre.setText("     " + res.getString("UFL_1") + "     ");
		panTitre.setVisible(isVisible);
		panelTab.add(panTitre, gbc);
		// UFL2_DEVICE
		gbc.gridx++;
		panTitre = new JPanelTitle();
		panTitre.setText("     " + res.getString("UFL_2") + "     ");
		panTitre.setVisible(isVisible);
		panelTab.add(panTitre, gbc);
		gbc.gridx++;
		panTitre = new JPanelTitle();
		panTitre.setText("  " + res.getString("Identify") + "  ");
		panTitre.setVisible(isVisible);
		panelTab.add(panTitre, gbc);

	}

	/**
	 * Shared by the mode, associated and trigger combos of every row. Any selection change
	 * re-evaluates all rows, because one row's mode or association changes the UFL texts and
	 * candidate lists of the others.
	 */
	private class TopoActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			
			
			for (int i = 0; i < deviceComponents.length; i++) {
				updateDeviceComponent(deviceComponents[i]);
			}
			
		
		}
	}

	/**
	 * Brings one row in line with its own mode and with the other rows. A slave-module or
	 * slave-system row is forced to trigger-in and locked, and the other modes get the trigger
	 * unlocked. UFL1 shows "<associated>-UFL2" only for a slave module with a positive associated
	 * serial. UFL2 shows "<serial>-UFL1" of another slave-module row that points at this row, and
	 * "-" otherwise.
	 */
	private void updateDeviceComponent(DeviceComponent dc) {
		
		if(updateInProgress)
			return;
		
		final boolean isSlaveModule = dc.synchroMode.getSelectedIndex() == IDeviceTopology.SYNCHRO_MODE_SLAVE_MOD;
		final boolean isSlaveSyst = dc.synchroMode.getSelectedIndex() == IDeviceTopology.SYNCHRO_MODE_SLAVE_SYST;
		if (isSlaveModule) {
			dc.trigger.setValue(IDeviceTopology.TRIGG_IN);
			dc.trigger.setEnabled(false);
			int val = dc.associated.getValue();
			if (val>0) {
				dc.infoUFL1.setText("" + val + "-UFL2");
			}else{
				dc.infoUFL1.setText("-");
			}
		} else {
			dc.infoUFL1.setText("-");
			if(isSlaveSyst)
			{
				dc.trigger.setValue(IDeviceTopology.TRIGG_IN);
				dc.trigger.setEnabled(false);
			}else{
				dc.trigger.setEnabled(true);
			}
		}
		
		// je met à jour les UFL2
		ArrayList<Integer> listSerial = new ArrayList<Integer>();

		// If several slave-module rows point at this row, each match overwrites the UFL2 text, so
		// the last row in array order is shown.
		boolean found = false;
		for (int i = 0; i < deviceComponents.length; i++) {
			if (!(i == dc.index)) {
				int val = deviceComponents[i].associated.getValue();
				if (val == tabDevice[dc.index].getSerial()) {
					if (deviceComponents[i].synchroMode.getSelectedIndex() == IDeviceTopology.SYNCHRO_MODE_SLAVE_MOD) {
						dc.infoUFL2.setText("" + tabDevice[i].getSerial() + "-UFL1");
						found = true;
					}
				}
				
				// Builds the serials this row may associate with. A slave module may pick any
				// other master or slave-module row, and a slave-system row may pick any other row
				// that is not a slave module. Stand-alone and master rows get no list and keep
				// only "-". Example: rows 109 master, 110 slave module and 111 stand-alone; for
				// row 110 the list is [109].
				if (isSlaveModule) {
					if ((deviceComponents[i].synchroMode.getSelectedIndex() == IDeviceTopology.SYNCHRO_MODE_MASTER || (deviceComponents[i].synchroMode.getSelectedIndex() == IDeviceTopology.SYNCHRO_MODE_SLAVE_MOD))) {
						listSerial.add(tabDevice[i].getSerial());
					}
				} else {
					if (isSlaveSyst) {
						if ((deviceComponents[i].synchroMode.getSelectedIndex() != IDeviceTopology.SYNCHRO_MODE_SLAVE_MOD)) {
							listSerial.add(tabDevice[i].getSerial());
						}
					}
				}
			}
		}
		
		if (!found) {
			dc.infoUFL2.setText("-");
		}
		
		// Left null when no row qualifies, which updateSelection treats as clearing every entry
		// except "-".
		String[] tabS = null;
		if (listSerial.size() > 0) {
			tabS = new String[listSerial.size()];
			for (int i = 0; i < tabS.length; i++) {
				tabS[i] = "" + listSerial.get(i);
			}
		}

		// Refilling the combo changes its selection and fires the shared listener, and the flag
		// makes those nested calls return early. With the flag raised, coherenceNom here only
		// copies the name to rows that point at this one.
		updateInProgress = true;
		dc.associated.updateSelection(tabS);
		coherenceNom(dc.index);
		updateInProgress = false;
	}


	/**
	 * Only master and slave-module rows take part. The row's name is first copied to the row whose
	 * serial this row has selected, then to every row whose selected serial is this row's serial,
	 * and coherenceNom recurses on each row it changes. The recursion stops because rows whose
	 * names already match are skipped. Example: row 111 points at 110; after 110 is renamed "A",
	 * 111 becomes "A", and the recursive call on 111 finds 110 already equal.
	 */
	protected void coherenceNom(int indexChange) {
		// je recupere l'index du device associé si ce dernier existe
		if (deviceComponents[indexChange].synchroMode.getSelectedIndex() == IDeviceTopology.SYNCHRO_MODE_MASTER
				|| deviceComponents[indexChange].synchroMode.getSelectedIndex() == IDeviceTopology.SYNCHRO_MODE_SLAVE_MOD) {
			if (deviceComponents[indexChange].associated.getValue() > 0 && !updateInProgress) {
				int serial = deviceComponents[indexChange].associated.getValue();

				for (int i = 0; i < deviceComponents.length; i++) {
					if (tabDevice[i].getSerial() == serial) {
						String tt = deviceComponents[i].deviceName.getText();
						if (!tt.equals(deviceComponents[indexChange].deviceName.getText())) {
							//On sait que l'on change de nom, cela va avoir un effet de bord
							deviceComponents[i].deviceName.setText(deviceComponents[indexChange].deviceName.getText());
							coherenceNom(i);
						}
					}
				}
			}
			//On recherche l'index des associates
			int serial = tabDevice[indexChange].getSerial();
			for (int i = 0; i < deviceComponents.length; i++) {
				if(deviceComponents[i].associated.getValue() == serial){
					String tt = deviceComponents[i].deviceName.getText();
					if (!tt.equals(deviceComponents[indexChange].deviceName.getText())) {
						//On sait que l'on change de nom, cela va avoir un effet de bord
						deviceComponents[i].deviceName.setText(deviceComponents[indexChange].deviceName.getText());
						coherenceNom(i);
					}
				}
			}
		}
	}

	private class JPanelComboMode extends JPanel {

		private final JComboBox<String> combo;

		public JPanelComboMode() {
			setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
			setLayout(new BorderLayout(0, 0));
			// The item order defines the mode numbers used throughout: the selected index is
			// compared with the IDeviceTopology SYNCHRO_MODE constants and is stored as is by
			// apply().
			combo = new JComboBox<String>(new String[] { res.getString("Stand_alone"), res.getString("Master"), res.getString("Slave_mod"), res.getString("Slave_syst") });
			combo.addActionListener(listenerGeneral);
			combo.setEditable(false);
			// While the fibre is connected, the synchronisation settings are shown but cannot be
			// changed.
			combo.setEnabled(!fiberConnected);
			add(combo);
		}

		public void setValue(int value) {
			combo.setSelectedIndex(value);
		}

		public int getSelectedIndex() {
			return combo.getSelectedIndex();
		}
	}

	private class JPanelComboAssociated extends JPanel {

		private final JComboBox<String> combo;

		public JPanelComboAssociated() {
			setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
			setLayout(new BorderLayout(0, 0));
			// Entry 0 is always "-", meaning no association; updateSelection never removes it and
			// getValue maps it to -1.
			combo = new JComboBox<String>(new String[] { "-" });
			combo.addActionListener(listenerGeneral);
			combo.setEditable(!fiberConnected);
			combo.setEnabled(!fiberConnected);
			add(combo);
		}

		/**
		 * An unknown serial makes getIndexOf return -1, and Math.max turns that into index 0.
		 * Example: setValue(115) with the items "-", "109" and "110" selects "-".
		 */
		public void setValue(int serial) {
			combo.setSelectedIndex(Math.max(((DefaultComboBoxModel<String>) combo.getModel()).getIndexOf("" + serial), 0));
		}

		/**
		 * Keeps entry 0 and replaces all the others with tabSel. If the previous value is in
		 * tabSel it is selected again; otherwise removing the selected entry moves the selection
		 * toward "-".
		 */
		public void updateSelection(String[] tabSel) {
			String valS = combo.getItemAt(getSelectedIndex());

			while (combo.getItemCount() > 1) {
				combo.removeItemAt(1);
			}

			if (tabSel != null) {
				for (int i = 0; i < tabSel.length; i++) {
					combo.addItem(tabSel[i]);
					if (tabSel[i].equals(valS)) {
						combo.setSelectedItem(tabSel[i]);
					}
				}
			}
		}

		public int getSelectedIndex() {
			return combo.getSelectedIndex();
		}

		/**
		 * Returns the selected serial, or -1 when the selected text is not an integer, such as
		 * "-". A text typed into the editable combo counts only if it parses.
		 */
		public int getValue() {

			String valS = combo.getItemAt(getSelectedIndex());
			int val = -1;
			try {
				val = Integer.parseInt(valS);
			} catch (NumberFormatException e) {
			}

			return val;
		}
	}

	private class JPanelComboTrigger extends JPanel {

		private final JComboBox<String> combo;

		public JPanelComboTrigger() {
			setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
			setLayout(new BorderLayout(0, 0));
			// The selected index is the trigger value itself; it is passed to the device in
			// apply() and compared with IDeviceTopology.TRIGG_IN in updateDeviceComponent.
			combo = new JComboBox<String>(new String[] { res.getString("-"), res.getString("Coder"), res.getString("Trig_in"), });

			combo.addActionListener(listenerGeneral);
			combo.setEditable(false);
			combo.setEnabled(!fiberConnected);
			add(combo);
		}

		public void setValue(int value) {
			combo.setSelectedIndex(value);

		}

		public int getValue() {
			return combo.getSelectedIndex();
		}

		public int getSelectedIndex() {
			return combo.getSelectedIndex();
		}
	}

	private class JPanelInfo extends JPanel {

		private final JLabel label;

		public JPanelInfo(int flowLayoutAlign) {
			setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
			setLayout(new FlowLayout(flowLayoutAlign));
			label = new JLabel();
			add(label);
		}

		public void setText(String text) {
			label.setText(text);
		}
	}

	private class JPanelText extends JPanel {

		private final JTextField textField;

		public JPanelText() {
			setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
			setLayout(new BorderLayout(0, 0));
			textField = new JTextField();
			textField.setBorder(null);
			textField.setHorizontalAlignment(JTextField.CENTER);
			// The same flag that disables the combos also makes the name and IP fields read-only.
			textField.setEditable(!fiberConnected);

			add(textField);
		}

		public void setText(String text) {
			textField.setText(text);
		}

		public String getText() {
			return textField.getText();
		}
	}

	private class JPanelTitle extends JPanel {

		private final JLabel label;

		public JPanelTitle() {
			setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
			setLayout(new FlowLayout(FlowLayout.CENTER));
			label = new JLabel();
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			add(label);
		}

		public void setText(String text) {
			label.setText(text);
		}
	}

	private class JPanelIdentify extends JPanel {

		private final JLabel label;
		private boolean status = false;
		private final IDeviceTopology device;

		Color baseColor;

		public JPanelIdentify(IDeviceTopology device) {
			setLayout(new FlowLayout(FlowLayout.CENTER));

			label = new JLabel("LED OFF");
			this.device = device;
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			// The default background is kept so that switching the LED off can restore it after
			// the dark ON colour.
			baseColor = getBackground();
			update();

			add(label);

			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					switchStatus();
				}
			});
		}

		public void setStatus(boolean status) {
			this.status = status;
			update();
		}

		/**
		 * Refreshes the look and also sends the state to the device, so each toggle and the
		 * constructor call reach the hardware side.
		 */
		public void update() {
			if (status) {
				setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
				label.setText("LED ON");
				setBackground(Color.DARK_GRAY);
				label.setForeground(Color.WHITE);
			} else {
				setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
				label.setText("LED OFF");
				setBackground(baseColor);
				label.setForeground(Color.BLACK);
			}

			device.setLEDState(status);

		}

		public void switchStatus() {
			status = !status;
			update();

		}
	}

	/**
	 * Shows a two-row synchronisation panel in a frame, built from the in-memory test devices
	 * below.
	 */
	public static void main(String[] args) {

		JPanelTableau pan = new JPanelTableau(false, 0, false);
		DeviceTopologyTest dtt = new DeviceTopologyTest(109, 1);
		DeviceTopologyTest dtt2 = new DeviceTopologyTest(110, 2);
		new DeviceTopologyTest(111, 0);
		pan.setTopology(new DeviceTopologyTest[] { dtt, dtt2 });

		JFrame frame = new JFrame();
		frame.getContentPane().add(pan);
		frame.pack();
		frame.setVisible(true);

	}

	/**
	 * A minimal in-memory device for main: only serial and synchro mode are stored, the other
	 * getters return fixed values, and the other setters do nothing.
	 */
	private static class DeviceTopologyTest implements IDeviceTopology {

		int serial;
		int synchroMode;

		public DeviceTopologyTest(int serial, int synchro) {
			this.serial = serial;
			this.synchroMode = synchro;
		}

		@Override
		public String getType() {
			return "PANTHER 128//";
		}

		@Override
		public int getSerial() {
			return serial;
		}

		@Override
		public String getName() {
			return "Panther test";
		}

		@Override
		public void setName(String name) {
		}

		@Override
		public Date getCalibDate() {
			return Calendar.getInstance().getTime();
		}

		@Override
		public int getSynchroMode() {
			return synchroMode;
		}

		@Override
		public void setSynchroMode(int mode) {
			this.synchroMode = mode;
		}

		@Override
		public int getSerialMaster() {
			return -1;
		}

		@Override
		public void setSerialMaster(int serial) {
		}

		@Override
		public int getTrigger() {
			return 0;
		}

		@Override
		public void setTrigger(int trigg) {
		}

		@Override
		public void setUFL1Connexion(String ufl) {
		}

		@Override
		public String getUFL1Connexion() {
			return "-";
		}

		@Override
		public void setUFL2Connexion(String ufl) {
		}

		@Override
		public String getUFL2Connexion() {
			return "-";
		}

		@Override
		public void save() {
		}

		@Override
		public void setLEDState(boolean on) {
		}

		@Override
		public String getModuleIPAdress() {
			return "203.0.113.25";
		}

		@Override
		public void setModuleIPAdress(String ip) {
		}

		@Override
		public String getLocalIPAdress() {
			return "203.0.113.1";
		}

		@Override
		public int getUDPPort() {
			return 15560;
		}
		

	}

	/**
	 * The warning area sits on the left and stays hidden until setTextWarning is called; Apply and
	 * Cancel sit on the right.
	 */
	private JPanel createPanelButton() {
		JPanel pan = new JPanel(new BorderLayout());

		panelLabel = new JPanel();
		panelLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		panelLabel.setPreferredSize(new Dimension(400, 40));
		panelLabel.setVisible(false);

		JPanel panelLabelCont = new JPanel();
		panelLabelCont.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelLabelCont.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 5));
		Box box = Box.createVerticalBox();
		box.add(Box.createVerticalStrut(20));
		box.add(panelLabel);
		panelLabelCont.add(box);
		pan.add(panelLabelCont, BorderLayout.WEST);

		JPanel panButton = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		panButton.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));

		JButton buttonApply = new JButton("Apply");
		buttonApply.setUI(ButtonConfirmUI.createUI(buttonApply));
		buttonApply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Device values are written first, then the external listener is told, and only
				// then does the application warn and exit if a reboot-relevant value changed.
				boolean reboot = apply();
				if (applyListener != null)
					applyListener.actionPerformed(e);
				
				if (reboot)
				{
					
					JOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(), res.getString("Reboot"), res.getString("Topology"), JOptionPane.WARNING_MESSAGE);
					System.exit(0);
				}
			

			}
		});
		buttonApply.setVisible(applyAndCancelVisible);
		panButton.add(buttonApply);

		JButton buttonCancel = new JButton("Cancel");
		buttonCancel.setUI(ButtonCancelUI.createUI(buttonCancel));

		buttonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
				if (cancelListener != null)
					cancelListener.actionPerformed(e);

			}
		});
		buttonCancel.setVisible(applyAndCancelVisible);
		panButton.add(buttonCancel);

		pan.add(panButton, BorderLayout.EAST);

		return pan;
	}

	/**
	 * Copies the name, synchro mode, master serial and trigger of each row into its device. The
	 * result is true when the mode, master serial or trigger read back from any device differs
	 * from its earlier value. A name change alone never asks for a reboot.
	 */
	private boolean apply() {
		int oldS, newS;
		boolean reboot = false;

		
		for (int i = 0; i < tabDevice.length; i++) {
			
			
			
			tabDevice[i].setName(deviceComponents[i].deviceName.getText());
			
			oldS = tabDevice[i].getSynchroMode();
			tabDevice[i].setSynchroMode(deviceComponents[i].synchroMode.getSelectedIndex());
			newS = tabDevice[i].getSynchroMode();
			if (oldS != newS)
			{
				reboot = true;
			}
			
			oldS = tabDevice[i].getSerialMaster();
			tabDevice[i].setSerialMaster(deviceComponents[i].associated.getValue());
			newS = tabDevice[i].getSerialMaster();
			if (oldS != newS)
			{
				reboot = true;
			}
			
			oldS = tabDevice[i].getTrigger();
			tabDevice[i].setTrigger(deviceComponents[i].trigger.getSelectedIndex());
			newS = tabDevice[i].getTrigger();
			if (oldS != newS)
			{
				reboot = true;
			}
		}
		return reboot;
	}

	/**
	 * Reloads every row from its device, discarding the edits.
	 */
	private void cancel() {
		
		for (int i = 0; i < tabDevice.length; i++) {
			
			updateFromTopo(tabDevice[i], deviceComponents[i]);
		}
	}

	
	private void updateFromTopo(IDeviceTopology device, DeviceComponent deviceComp) {
			
			deviceComp.deviceName.setText(device.getName());
			
			deviceComp.trigger.setValue(device.getTrigger());
			deviceComp.infoUFL1.setText(device.getUFL1Connexion());
			deviceComp.infoUFL2.setText(device.getUFL2Connexion());
			
			deviceComp.synchroMode.setValue(device.getSynchroMode());
			// If the stored master serial is not in the row's current list, setValue falls back to
			// "-".
			deviceComp.associated.setValue(device.getSerialMaster());
			deviceComp.IpAddress.setText(device.getModuleIPAdress());
	}

	/**
	 * Needs createPanelButton to have run through setTopology, because panelLabel is created
	 * there. Each call adds one more label and never removes earlier ones.
	 */
	public void setTextWarning(String text) {
		panelLabel.setVisible(true);
		JLabel label = new JLabel(text);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 18f));
		label.setForeground(Color.red);
		panelLabel.add(label);

	}
	
	/**
	 * Called after apply() has written the values and before any reboot exit.
	 */
	public void setApplyListener(ActionListener al) {
		applyListener = al;
	}

	/**
	 * Called after the rows have been reloaded from the devices.
	 */
	public void setCancelListener(ActionListener al) {
		cancelListener = al;
	}
}
