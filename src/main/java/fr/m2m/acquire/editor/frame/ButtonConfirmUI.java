/*
 * Gives buttons an orange look by reusing the drawing of ButtonCancelUI with different colors. One
 * instance is shared per AppContext and is created on the first call to createUI. Each call then
 * lets the shared instance customize the button it is given.
 */
package fr.m2m.acquire.editor.frame;

import fr.m2m.acquire.ui.AcquireColors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;

import sun.awt.AppContext;

public class ButtonConfirmUI extends ButtonCancelUI{

    /**
     * M2K_BUTTON_UI_KEY_CONFIRM - The AppContext key for the shared button UI object
     */
    protected final static Object M2K_BUTTON_UI_KEY_CONFIRM = new Object();
    
    private ButtonConfirmUI()
    {
    }
     
    public static ButtonUI createUI(JComponent c) 
    {
        
        AppContext appContext = AppContext.getAppContext();
        // The key is an object private to this class, so no other code can read or replace the
        // cached instance by accident; a null lookup means no instance exists yet in this
        // AppContext.
        ButtonConfirmUI buttonUI = (ButtonConfirmUI) appContext.get(M2K_BUTTON_UI_KEY_CONFIRM);
        if (buttonUI == null) {
            buttonUI = new ButtonConfirmUI();
            appContext.put(M2K_BUTTON_UI_KEY_CONFIRM, buttonUI);
        }

        // Components that are not JButton still get the shared UI back but skip the
        // button-specific customization.
        if (c instanceof JButton)
            buttonUI.customizeButton((JButton)c);

        return buttonUI;
    }
    
    @Override
	protected void initColor() {
    	// Overrides the inherited color choice: darker orange then orange for the normal fill,
    	// with light grey for the border.
    	normalColor1 = AcquireColors.darkOrange;
		normalColor2 = AcquireColors.orange;
		bordure = AcquireColors.acquireLightGreyGradient1;
	}
    
}
