/* Stand-in for the fr.deli framework's option pane (the framework is not served): Swing's JOptionPane. */
package fr.deli.javax.swing;

import javax.swing.JOptionPane;

public class DJOptionPane extends JOptionPane
{
}
