/*
 * Builds an undecorated dialog with a hatched title strip, a replaceable centre component and a
 * button bar, and reports which button closed it. The constructor stores the title and button type
 * before init, which reads both while building the layout. addButtonValid then fills the bottom
 * panel. showModalDialog blocks until the dialog is hidden and returns frameResult, which the
 * button listeners set. A registered CloseListener is told only when the confirm button is
 * pressed.
 */
package fr.m2m.acquire.editor.frame;

import fr.deli.java.util.DresourceBundle;
import fr.m2m.acquire.ui.AcquireColors;
import fr.m2m.javax.swing.JPanelHachure;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AcquireModalDialog extends JDialog {
	
    public static final int BUTTON_OK_CANCEL = 1;
    
    public static final int BUTTON_CLOSE_ONLY = 2;
    
    /**
     * Any value other than BUTTON_OK_CANCEL yields a single button labelled from the "Close" key.
     */
    private int typeButton = BUTTON_OK_CANCEL;
        
    private JComponent center;
    
    private JLabel title;
    
    private JPanel panelMain;
    
    protected JPanelHachure panelBas;

    private static final DresourceBundle res = DresourceBundle.getBundle(AcquireModalDialog.class);
    
    CloseListener closeListener;
    
    private JButton confirm;
    
    public AcquireModalDialog() throws HeadlessException {
        super();
        this.init(null);
    }

    public AcquireModalDialog(JFrame frame, ImageIcon iconTitle,String title,int typeButton) throws HeadlessException {
        super(frame);
        // Set before init because init copies getTitle() into the title label; a later setTitle
        // call does not change that label.
        this.setTitle(title);
        this.typeButton=typeButton;
        this.init(iconTitle);
    }

    private void init(ImageIcon iconTitle) {
        this.setUndecorated(true);
        this.setLayout(new BorderLayout(0, 0));
        
        
        panelMain = new JPanel(new BorderLayout(0, 0));
        panelMain.setBorder(BorderFactory.createLineBorder(AcquireColors.acquireDarkGrey, 2));
        
        JPanel panelHaut = new JPanel(new GridBagLayout());
        panelHaut.setOpaque(false);
        panelHaut.setMinimumSize(new Dimension(8, 80));
        
        GridBagConstraints gbc = new GridBagConstraints();
        // The same constraints object is reused for the optional icon and the title label. Each is
        // anchored west, with 15 pixel top and bottom insets and 10 pixel left and right insets.
        gbc.gridwidth=GridBagConstraints.RELATIVE;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.VERTICAL;
        gbc.insets=new Insets(15,10,15,10);

        title = new JLabel(this.getTitle());
        title.setForeground(Color.WHITE);
        title.setFont(title.getFont().deriveFont(24f));

        JPanel panFlow = new JPanelHachure(new FlowLayout(FlowLayout.LEFT));
        
        if(iconTitle!=null){
        	panelHaut.add(new JLabel(iconTitle), gbc);
        }
        
        
        panelHaut.add(title, gbc);
        
    
        
        panFlow.add(panelHaut);

        panelMain.add(panFlow, BorderLayout.NORTH);
        
        panelBas = new JPanelHachure();
        // The bar is 120 pixels high whatever the button type; for a SOUTH component BorderLayout
        // stretches the width and ignores the 80 given here.
        panelBas.setPreferredSize(new Dimension(80, 120));
        panelMain.add(panelBas, BorderLayout.SOUTH);
        
        // Must run after panelBas exists, since addButtonValid sets its layout and adds the
        // buttons to it.
        this.addButtonValid();

        
        // A plain placeholder fills the centre until setComponentCenter replaces it.
        center = new JPanel();
        center.setBackground(AcquireColors.colorBackground);
        panelMain.add(center, BorderLayout.CENTER);
        add(panelMain, BorderLayout.CENTER);
    }

    public void setComponentCenter(JComponent center) {
        // Removing the old component keeps panelMain from holding two centre children. This method
        // does not revalidate, so a swap on a visible dialog appears only after the next layout.
        if (this.center != null) {
            panelMain.remove(this.center);
        }
        center.setAlignmentY(JFrame.CENTER_ALIGNMENT);
        panelMain.add(center, BorderLayout.CENTER);
        this.center = center;
    }

    protected void addButtonValid() {
    	        
        JPanel panFlow = new JPanel();
        panFlow.setBorder(new EmptyBorder(0, 30, 0, 30));
        // An alpha of 50 out of 255 gives a light translucent strip over the hatched bar.
        panFlow.setBackground(new Color(250, 250, 250, 50));
        panFlow.setLayout(new BorderLayout());
        
        JPanel panTransparent=new JPanel();
        panTransparent.setLayout(new BoxLayout(panTransparent, BoxLayout.X_AXIS));
        panTransparent.setOpaque(false);
        
        String okName=res.getString("Close");
        if (typeButton == BUTTON_OK_CANCEL) {
            JButton cancel = new JButton(res.getString("Cancel"));
            cancel.setUI(ButtonCancelUI.createUI(cancel));
            cancel.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                	setVisible(false);
                	// The result is assigned after the hide call; showModalDialog reads it once
                	// the modal show returns.
                	frameResult=CANCEL_RESULT;
                }
            });
            panTransparent.add(cancel);
            panTransparent.add(Box.createHorizontalStrut(20));
            okName=res.getString("Confirm");
        }
        confirm = new JButton(okName);
        confirm.setUI(ButtonConfirmUI.createUI(confirm));
        panTransparent.add(confirm);
        confirm.addActionListener(new java.awt.event.ActionListener() {            
            @Override
            public void actionPerformed(ActionEvent e) {
            	setVisible(false);
            	if(closeListener!=null){
            		// The listener runs before frameResult becomes OK_RESULT, so during the
            		// callback the field still holds its earlier value.
            		closeListener.frameClosed();
            	}
            	frameResult=OK_RESULT;
            }
            
        });

        
        panFlow.add(panTransparent);

        panelBas.setLayout(new BorderLayout());
        panelBas.add(panFlow, BorderLayout.EAST);
    }
    
    public static interface CloseListener{
    	public void frameClosed();
    }
    	public static final int OK_RESULT=1;
    	
    	public static final int CANCEL_RESULT=2;
    	
    	/**
    	 * Starts at 0 and is not reset between showings. It holds the result of the last button
    	 * pressed, or 0 if no button has been pressed yet.
    	 */
    	int frameResult;
    	
    	public void setCloseListener(CloseListener cl) {
    		closeListener=cl;
    	}
    	
    	public JButton getButtonConfirm(){
    		// Returns the button built by addButtonValid, so callers can change its state or add
    		// their own listeners.
    		return confirm;
    	}

		public int showModalDialog() {
			// Centres on the owner, or on the screen when there is none. setModal must come before
			// setVisible so that setVisible blocks until a button hides the dialog.
			this.setLocationRelativeTo(this.getOwner());
			this.setModal(true);
			this.setVisible(true);
			return frameResult;
		}
    	
    	
    	
}
