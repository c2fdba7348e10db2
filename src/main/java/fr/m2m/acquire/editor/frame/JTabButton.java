package fr.m2m.acquire.editor.frame;

import fr.m2m.acquire.ui.AcquireColors;
import fr.m2m.javax.swing.M2mJPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows a column of buttons on the left; clicking a button shows only its mapped component in the
 * centre area.
 */
public class JTabButton extends M2mJPanel {
	private final JPanel panelButton;

	private JComponent panelComponent;

	private final JPanel panelComponentContainer;

	/**
	 * Keyed by the button instances created here, so repeated text still adds a separate entry.
	 */
	private final HashMap<JButton, JComponent> tableComponent = new HashMap<JButton, JComponent>();

	/**
	 * Creates a new <CODE>JTabButton</CODE> instance.
	 */
	public JTabButton() {
		this.setLayout(new BorderLayout(0, 0));

		this.panelButton = new M2mJPanel();
		this.panelButton.setOpaque(false);
		this.panelButton.setLayout(new GridBagLayout());
		this.panelButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 3,
				AcquireColors.acquireDarkGrey));

		// Le panel ou mettre un composant
		panelComponentContainer = new M2mJPanel(new GridBagLayout());
		panelComponentContainer.setBackground(getBackground());
		final JPanel panelBack = new M2mJPanel();
		panelBack.setBackground(getBackground());
		panelBack.setLayout(new BorderLayout(0, 0));

		this.panelButton.setAlignmentY(0.5f);
		panelBack.add(panelButton);

		add(panelBack, BorderLayout.WEST);
		add(panelComponentContainer, BorderLayout.CENTER);

	}

	// *************************************************
	// *************** Methods public *****************
	// *************************************************

	/**
	 * Ajoute un bouton correspondant a un composant
	 * @param text
	 *            le nom du bouton
	 * @param component
	 *            le composant
	 */
	public void addTabButton(String text, JComponent component) {
		final JButton button = createButton(text);
		tableComponent.put(button, component);
		button.setAlignmentX(0.5f);
		// Any UI set by an overriding createButton is replaced here with the ButtonCancelUI look.
		button.setUI(ButtonCancelUI.createUI(button));
		final GridBagConstraints gbc = new GridBagConstraints();
		// REMAINDER ends the row after each button, so buttons stack vertically in the order they
		// are added.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(15, 20, 15, 20);
		panelButton.add(button, gbc);
		// The final button is captured, so each listener always shows that button's own component.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setComponentCenter(button);
			}
		});
		// Auto selection de la premiere entree
		if (panelComponent == null) {
			setComponentCenter(button);
		}
	}
	
	// *************************************************
	// *************** Methods protected *****************
	// *************************************************

	/**
	 * Change le composant affiche au centre de l'interface
	 * @param button
	 *            le bouton associe au composant
	 */
	protected void setComponentCenter(JButton button) {
		JComponent comp = tableComponent.get(button);
		// The container holds at most one component at a time.
		panelComponentContainer.removeAll();
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		panelComponentContainer.add(comp, gbc);
		// The container's children changed after layout, so it is laid out, validated and
		// repainted again; otherwise the old component can stay on screen.
		comp.validate();
		panelComponentContainer.doLayout();
		panelComponentContainer.validate();
		panelComponentContainer.repaint();
		// Recorded so that addTabButton auto-selects only while nothing has been shown yet.
		panelComponent = comp;
	}

	/**
	 * Création du bouton, n'importe quel type de bouton peut etre utilise
	 * @param text
	 *            son nom
	 * @return le bouton JButton
	 */
	protected JButton createButton(String text) {
		// Subclasses may return any JButton subtype; its text comes from the tab name.
		return new JButton(text);
	}

	// *************************************************
	// *************** Methods override *****************
	// *************************************************
	/**
	 * initialisation du background
	 * @see fr.m2m.javax.swing.M2mJPanel#initBackGround()
	 */
	@Override
	public void initBackGround() {
		setBackground(AcquireColors.colorBackground);
	}

}
