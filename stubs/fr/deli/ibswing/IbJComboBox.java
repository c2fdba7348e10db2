/* Stand-in for the fr.deli framework's combo box. Its M2M look (WindowsComboBoxUIM2M) stood on the
 * Windows look and feel, which is not here: it falls back to the basic combo UI. */
package fr.deli.ibswing;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class IbJComboBox extends JComboBox
{
	public static class WindowsComboBoxUIM2M extends BasicComboBoxUI
	{
	}

	public void setUIM2M()
	{
		setUI(new WindowsComboBoxUIM2M());
	}
}
