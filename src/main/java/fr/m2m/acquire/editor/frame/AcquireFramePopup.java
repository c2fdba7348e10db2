/*
 * Builds an undecorated frame that shows one swapped-in component inside a bordered, hatched
 * panel, and hides the frame as soon as it loses window focus. The constructor builds the outer
 * panel and an inner transparent padding panel once. setComponentCenter then replaces whatever
 * sits in the centre of that inner panel.
 */
package fr.m2m.acquire.editor.frame;

import fr.deli.java.util.DresourceBundle;
import fr.m2m.acquire.ui.AcquireColors;
import fr.m2m.javax.swing.JPanelHachure;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class AcquireFramePopup extends JFrame {

	private JComponent center;
	private JPanel panelCenter;
	private JPanelHachure panelMain;

	public AcquireFramePopup() throws HeadlessException {
		super();
		init();
	}

	private void init() {
		this.setUndecorated(true);
		this.setLayout(new BorderLayout(0, 0));

		panelMain = new JPanelHachure(new BorderLayout(0, 0));
		panelMain.setBorder(BorderFactory.createLineBorder(AcquireColors.acquireDarkGrey, 2));

		panelCenter = new JPanel();
		// Kept transparent so the hatched background of panelMain shows through the 10 by 15 pixel
		// padding.
		panelCenter.setOpaque(false);
		panelCenter.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
		panelCenter.setLayout(new BorderLayout(0, 0));
		panelMain.add(panelCenter, BorderLayout.CENTER);
		add(panelMain, BorderLayout.CENTER);

		this.addWindowFocusListener(new java.awt.event.WindowFocusListener() {

			@Override
			public void windowGainedFocus(WindowEvent e) {

			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				// Losing focus only hides the frame, so it can be shown again with the same
				// content.
				setVisible(false);
			}

		});

	}

	public void setComponentCenter(JComponent center) {
		// The previous component is removed first so only one child stays in the padding panel; a
		// null argument then fails at setAlignmentY.
		if (this.center != null) {
			panelCenter.remove(this.center);
		}
		center.setAlignmentY(JFrame.CENTER_ALIGNMENT);
		panelCenter.add(center, BorderLayout.CENTER);
		this.center = center;
	}

	private static final DresourceBundle res = DresourceBundle.getBundle(AcquireFramePopup.class);

}
