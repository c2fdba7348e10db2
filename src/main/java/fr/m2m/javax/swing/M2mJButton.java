package fr.m2m.javax.swing;

import fr.m2m.accountextend.UsersAccountManagerEx;
import fr.m2m.java.io.M2mSerializable;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button with a visibility and enabled state of its own. In preparateur mode, hiding keeps its
 * place in the layout.
 */
public class M2mJButton extends JButton implements M2mSerializable {

	private transient M2mPropertiesInspector m2mPropertiesInspector = null;
	private boolean m2mVisible = true;
	private boolean m2mEnabled = true;
	
	private transient Icon iconMemo = null;
	private transient String textMemo = null;
	
	private Dimension memoDimension = null;
	public M2mJButton() {
		super();
	}

	public M2mJButton(String text) {
		super(text);
	
	}

	public M2mJButton(Action a) {
		super(a);
	
	}

	public M2mJButton(Icon icon) {
		super(icon);
	
	}

	public M2mJButton(String text, Icon icon) {
		super(text, icon);
	
	}
	
	public void addPropertiesEditor(Component comp){
		// Outside preparateur mode, asking for an editor removes any existing one instead.
		if (!UsersAccountManagerEx.isModePreparateur()){
			removePropertiesEditor(comp);
			return;
		}
		if (m2mPropertiesInspector==null){
			m2mPropertiesInspector = new M2mPropertiesInspector(); 
		}
		m2mPropertiesInspector.createPropertiesEditor(comp);
	}
	
	public void removePropertiesEditor(Component comp){
		if (m2mPropertiesInspector!=null){
			m2mPropertiesInspector.destroyPropertiesEditor(comp);
		}
		// Always dropped, so the next add creates a new inspector.
		m2mPropertiesInspector=null;
	}
	
	public void addPropertiesEditor(){
		if (!UsersAccountManagerEx.isModePreparateur()){
			removePropertiesEditor();
			return;
		}
		if (m2mPropertiesInspector==null){
			m2mPropertiesInspector = new M2mPropertiesInspector(); 
		}
		m2mPropertiesInspector.createPropertiesEditor(this);
	}
	
	public void removePropertiesEditor(){
		if (m2mPropertiesInspector!=null){
			m2mPropertiesInspector.destroyPropertiesEditor(this);
		}
		m2mPropertiesInspector=null;
	}
	
	public boolean isM2mEnabled() {
		return m2mEnabled;
	}

	public boolean isM2mVisible() {
		return m2mVisible;
	}

	/**
	 * Spécifie si ce composant est disponible ou non.
	 * Suivant le status de ce composant, celui-ci
	 * apparaît d'une manière distincte de ceux qui sont
	 * disponibles.
	 * Synonyme de <b>setEnabled(boolean)</b>
	 * 
	 * @param enabled si <b>true</b> active ce composant, sinon le désactive
	 */
	public void setM2mEnabled(boolean enabled) {
		//definit a la fois l'activation du bouton et l'etat du bouton standard
		m2mEnabled = enabled;
		super.setEnabled(enabled);
		// The old value is always the opposite of the new one, so the event fires on every call.
		firePropertyChange("m2mEnabled",!enabled, enabled);
	}

	/**
	 * définit si le boutton est visible ou non
	 * @param visible si <b>true</b> rend le boutton visible, sinon le cache.
	 */
	
	public void setM2mVisible(boolean visible) {
		// Unchanged values return early, so no event fires.
		if (m2mVisible == visible){return;}
		m2mVisible = visible;
		Dimension dimension = this.getPreferredSize();
		// Remember the last non-zero size, so a stripped button can keep the space it took.
		if (!visible && dimension.getWidth() != 0 && dimension.getHeight() != 0){
			memoDimension = dimension;
		}
		// Outside preparateur mode, hiding truly hides the button. Showing always restores the
		// remembered size, icon and text.
		if (visible || !UsersAccountManagerEx.isModePreparateur()){
			//definit à la fois la visibilite du bouton et l'etat du bouton standard
			this.setVisible(visible);
			if (memoDimension != null){
				//force les nouvelles dimensions minimum du composant.
				this.setMinimumSize(memoDimension);
				this.setPreferredSize(memoDimension);
			}
			if (iconMemo != null){
				//assigne l'image d'origine du bouton (si l'image a été enlevée).
				this.setIcon(iconMemo);
			}
			if (textMemo != null){
				//assigne le texte d'origine au bouton (si le texte a été enlevé)	
				this.setText(textMemo);
			}
		}else{
			//définit à la fois l'état du bouton à non visible dans un mode de visibilite
			//plus souple pour le mode préparateur.
			if (this.getIcon() != null){
				// Save the icon and text before clearing them, so that showing the button again
				// can restore them.
				iconMemo = this.getIcon();
			}
			if (this.getText() != null){
				textMemo = this.getText();
			}
			// In preparateur mode the button stays visible but empty, at its remembered size.
			this.setIcon(null);
			this.setText(null);
			if (memoDimension != null){
				this.setMinimumSize(memoDimension);
				this.setPreferredSize(memoDimension);
			}
		}
		//lance la mise à jour du composant graphique.
		firePropertyChange("m2mVisible",!visible, visible);
	}

	/* (non-Javadoc)
	 * @see fr.m2m.java.io.M2mSerializable#load()
	 */
	public boolean load() {
		// Nothing is loaded. The method always reports failure.
		return false;
	}

	/* (non-Javadoc)
	 * @see fr.m2m.java.io.M2mSerializable#save()
	 */
	public boolean save() {
		// Nothing is saved. The method always reports failure.
		return false;
	}

}
