/* Stand-in for the fr.deli framework's trace listener that shows errors and warnings in a dialog. */
package fr.deli.application.errtrace;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import fr.deli.application.main.ApplicationServeur;

public class DefaultTraceListenerDialog implements TraceListener
{
	public void log(final String message, final int level)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				JOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(), message, null,
						level == Trace.ERROR ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE);
			}
		});
	}

	public int getLogMask()
	{
		return Trace.ERROR | Trace.WARNING;
	}
}
