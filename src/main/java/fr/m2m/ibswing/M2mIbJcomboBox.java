/*
 * Extends IbJComboBox so that a font change also fires a "renderer" property change, and each
 * setSelectedIndex call then notifies one optional command listener.
 */
package fr.m2m.ibswing;

import fr.deli.ibswing.IbJComboBox;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class M2mIbJcomboBox extends IbJComboBox{
 
	private ActionListener commandListener;
	
	public M2mIbJcomboBox() {
		super();
	}
	
	public void setFont(Font f) {
		super.setFont(f);		 
		// Null for both values still fires, since PropertyChangeSupport only suppresses equal
		// non-null values.
		firePropertyChange("renderer", null,null);
	}
	
	public void setActionCommandListener(ActionListener list) {
		commandListener = list;
	}
	
	public void setSelectedIndex(int anIndex) {
		super.setSelectedIndex(anIndex);
		if (commandListener!=null) {
			commandListener.actionPerformed(new ActionEvent(this, 0,"Action"));
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
	}
}
