/*
 * Draws a flat rectangular button with a vertical grey gradient that reverses on rollover, a
 * one-pixel border and white 24 point text. createUI hands out one ButtonCancelUI per AppContext,
 * cached under this class's key, and customizes every JButton passed in. paint draws the gradient
 * and border, then the icon, HTML view or plain text; plain text is positioned by layout through
 * three scratch rectangles. initColor is an empty hook run from the constructor.
 */
package fr.m2m.acquire.editor.frame;

import fr.m2m.acquire.ui.AcquireColors;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import sun.awt.AppContext;
import sun.swing.SwingUtilities2;

public class ButtonCancelUI extends BasicButtonUI {

	
	protected Color bordure=AcquireColors.acquireDarkGrey;
	
	protected Color normalColor1=new Color(74, 79, 80);
	protected Color normalColor2=new Color(107, 113, 115);
	protected Color survolColor=new Color(255, 215, 158);
	
	/**
	 * The two stops mark the top and bottom of the gradient line, giving an even blend between the
	 * two colours.
	 */
	private final float[] fraction= {0.0f, 1.0f};

	protected ButtonCancelUI(){
		super();
		// Overrides of initColor are called before a subclass's own field initializers run, so
		// subclass fields are not yet set there.
		initColor();
	}

	public static ButtonUI createUI(JComponent c) {
        // The first call in an AppContext creates the shared instance; later calls reuse it from
        // the map.
        AppContext appContext = AppContext.getAppContext();
        ButtonCancelUI buttonUI =
            (ButtonCancelUI) appContext.get(M2K_BUTTON_UI_KEY);
        	if (buttonUI == null) {
        	buttonUI = new ButtonCancelUI();
            appContext.put(M2K_BUTTON_UI_KEY, buttonUI);
        }
        // Applied on every call, so each button is given the margin, font and white foreground
        // although the UI object is shared.
        if (c instanceof JButton){
        	buttonUI.customizeButton((JButton)c);
        }
        return buttonUI;
    }

	protected void customizeButton(JButton button) {
		button.setRolloverEnabled(true);
		button.setMargin(new Insets(15,18,15,18));
		button.setVerticalAlignment(SwingConstants.CENTER);
		button.setOpaque(false);
		button.setForeground(Color.WHITE);
		button.setFont(button.getFont().deriveFont(24f));
	}

	
	protected void initColor(){
		
	};

	/**
	 * Dessin d'un bouton
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
        JButton button = (JButton)c;
        boolean survol=false;
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        int arcSize = 10;

        if (button.isBorderPainted()) {
            // The button background is filled only under an opaque parent; the gradient fill that
            // follows covers the same rectangle.
            if (button.getParent().isOpaque()) {
                g.setColor(button.getBackground());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
            ButtonModel bm = button.getModel();
            if (bm.isRollover()) {
            	survol=true;
            }
            LinearGradientPaint gradient;
            if(survol) {
            	// Example: a 120 by 60 button gets a gradient from (60, 0) to (60, 60).
            	// normalColor1 is on top at rest; rollover puts normalColor2 on top instead.
            	gradient = new LinearGradientPaint(c.getWidth() / 2, 0,
                        c.getWidth() / 2, c.getHeight(), fraction, new Color[] {normalColor2, normalColor1 });
            }
            else {
	            gradient = new LinearGradientPaint(c.getWidth() / 2, 0,
	                    c.getWidth() / 2, c.getHeight(), fraction, new Color[] {normalColor1, normalColor2 });
            }
            Paint oldPaint = g2d.getPaint();
            g2d.setPaint(gradient);
            g2d.scale(1.0,1.0);
            g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
            g2d.setPaint(oldPaint);
            g.setColor(bordure);
        	// Subtracting one keeps the right and bottom outline pixels inside the component
        	// bounds.
        	g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
        }
        // Icon buttons fall back to BasicButtonUI painting. HTML text is painted inside a 2 pixel
        // inset, and plain text goes through layout and paintText.
        if (button.getIcon() != null) {
            super.paint(g, c);
        } else {
            View v = (View) c.getClientProperty(BasicHTML.propertyKey);
            if (v != null) {
                v.paint(g, new Rectangle(2, 2, c.getWidth() - 4,c.getHeight() - 4));
            } else {
            	String text = layout(button, SwingUtilities2.getFontMetrics(button,g),button.getWidth(),button.getHeight());
            	paintText(g2d,button,textRectM,text);
            }
            
           
        }
    }

	/**
	 * Scratch rectangles shared by every button using this UI instance; layout overwrites them on
	 * each paint.
	 */
	private final Rectangle viewRectM = new Rectangle();
    private final Rectangle textRectM = new Rectangle();
    private final Rectangle iconRectM = new Rectangle();
	private String layout(AbstractButton b, FontMetrics fm,
            int width, int height) {
        Insets i = b.getInsets();
        // Example: width 120, height 60 and insets of 20 left and right and 16 top and bottom give
        // a view area of 80 by 28 at (20, 16).
        viewRectM.x = i.left;
        viewRectM.y = i.top;
        viewRectM.width = width - (i.right + viewRectM.x);
        viewRectM.height = height - (i.bottom + viewRectM.y);

        // Zeroed so layoutCompoundLabel fills them fresh. It returns the possibly clipped text
        // that paint draws in textRectM, and passes an icon gap of 0 when there is no text.
        textRectM.x = textRectM.y = textRectM.width = textRectM.height = 0;
        iconRectM.x = iconRectM.y = iconRectM.width = iconRectM.height = 0;
        // layout the text and icon
        return SwingUtilities.layoutCompoundLabel(
            b, fm, b.getText(), b.getIcon(),
            b.getVerticalAlignment(), b.getHorizontalAlignment(),
            b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
            viewRectM, iconRectM, textRectM,
            b.getText() == null ? 0 : b.getIconTextGap());
    }
	
	/**
	 * Identity key for the cached UI in the AppContext; a new Object equals no other key.
	 */
	protected static final Object M2K_BUTTON_UI_KEY = new Object();
}
