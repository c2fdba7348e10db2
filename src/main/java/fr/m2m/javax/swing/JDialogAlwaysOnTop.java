/*
 * Shows a modal, always-on-top message dialog centred on the application's main component, with
 * red bold text and one button that hides it. When extra details are given, a borderless toggle
 * button adds or removes them above the close button. It also grows or shrinks the dialog by 10
 * pixels. The details component is kept in a static field that each such call overwrites.
 */
package fr.m2m.javax.swing;

import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.util.DresourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogAlwaysOnTop {
	
	public static DresourceBundle res = DresourceBundle.getBundle(JDialogAlwaysOnTop.class);
	
	/**
	 * Set by each call that has details and read by that call's toggle listener when clicked; a
	 * later call replaces it.
	 */
	private static JComponent details = null;
	
	
	public static void showMessage(int sizeX,int sizeY,String title, String text, String textButton,Object moreDetails){

		// Created non-modal and made modal at the end, so setVisible(true) blocks the caller until
		// the close button hides the dialog. The main component must be a JFrame, or the cast
		// fails.
		final JDialog dialog = new JDialog((JFrame)ApplicationServeur.getMainComponent(), title, false);
		final 	int sizeYMin =sizeY;
		final 	int sizeXMin =sizeX;
		// Expanded height, for example sizeY 150 gives 160; the toggle listener tests for exactly
		// this height.
		final int sizeYMax = sizeY+10;
		dialog.getContentPane().setLayout(new BorderLayout(10,10));

		JPanel panMessage = new JPanel();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints contr = new GridBagConstraints();

		contr.fill = GridBagConstraints.CENTER;
		contr.weighty = 1.0;
		contr.weightx = 1.0;

		// The text is inserted into the HTML as is, so any markup it contains is rendered.
		JLabel lab = new JLabel("<html><P><b><font color=red SIZE=5>"+text+" </b></P></html>");
		
		gridbag.setConstraints(lab, contr);
		panMessage.setLayout(gridbag);
		panMessage.setBackground(Color.white);
		panMessage.add(lab);
		
		JPanel panModeDetails = new JPanel(new BorderLayout(10,20));
		
		
		JButton but = new JButton(" "+textButton + " ");
		but.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		});

		JPanel panButtonExit = new JPanel();
		if (moreDetails!=null) {
			if (moreDetails instanceof String) {
				details = new JLabel((String)moreDetails);
			}else {
				// Any non-String value must be a JComponent, or this cast throws
				// ClassCastException.
				details  =(JComponent)moreDetails;
			}
			String resourcePath = "fr/m2m/images/";
			ClassLoader cl = JDialogAlwaysOnTop.class.getClassLoader();
			final ImageIcon iiDisplay = new ImageIcon(cl.getResource(resourcePath+"doubleFleche.jpg"));
			final ImageIcon iiRemove = new ImageIcon(cl.getResource(resourcePath+"doubleFlecheGauche.jpg"));
			
			panButtonExit.setLayout(new BorderLayout(0,0));
			final JButton moreDetailsButton = new JButton(res.getString("moreDetails"),iiDisplay);

			moreDetailsButton.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					// The state is read from the current height. At sizeYMax the details are
					// removed and the minimum size restored. Otherwise they are added north of
					// panButtonExit and the height grows to sizeYMax.
					if (dialog.getSize().getHeight()==sizeYMax) {
						
						moreDetailsButton.setText(res.getString("moreDetails"));
						moreDetailsButton.setIcon(iiDisplay);
						panButtonExit.remove(details);
						dialog.setSize(sizeXMin,sizeYMin);
						
					}else {
						moreDetailsButton.setText("");
						moreDetailsButton.setIcon(iiRemove);
						panButtonExit.add(details,BorderLayout.NORTH);
						dialog.setSize(sizeXMin,sizeYMax);
						
					}
					dialog.repaint();
				}
			});
			moreDetailsButton.setBorder(null);
			moreDetailsButton.setContentAreaFilled(false);
			moreDetailsButton.setMargin(new Insets(0,0,0,0));
			moreDetailsButton.setBorderPainted(false);
			moreDetailsButton.setFocusPainted(false);
		
			panModeDetails.add(moreDetailsButton,BorderLayout.WEST);

			panButtonExit.add(panModeDetails,BorderLayout.CENTER);
			
			JPanel pan = new JPanel(new FlowLayout(FlowLayout.CENTER));
			pan.add(but);
			pan.add(Box.createHorizontalStrut(20));
			panButtonExit.add(pan,BorderLayout.EAST);
		} else {
			panButtonExit.setLayout(new FlowLayout(FlowLayout.CENTER));
			panButtonExit.add(but);
		}

		dialog.getContentPane().add(panMessage,BorderLayout.CENTER);
		
		dialog.getContentPane().add(panButtonExit,BorderLayout.SOUTH);
		dialog.setModal(true);

		dialog.setAlwaysOnTop(true);
		dialog.setSize(sizeXMin,sizeYMin);
		dialog.setLocationRelativeTo(ApplicationServeur.getMainComponent());
		dialog.setVisible(true);
	}
}
