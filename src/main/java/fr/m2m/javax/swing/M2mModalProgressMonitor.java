/*
 * Reports the progress of a job through a modal dialog that appears only if the job is still
 * running after a delay. The constructor builds the dialog with a message, a note, a bar and a
 * cancel button, and the setters tune the delays, the bar mode and the button before waitEnd is
 * called. waitEnd arms a one-shot Swing timer. close, called from the job or from the cancel
 * button, sets the shared closed flag and disposes of the dialog on the Swing thread.
 */
package fr.m2m.javax.swing;

import fr.deli.java.util.DresourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A modal progress monitor: once waitEnd() is called on the Swing thread, a modal dialog with a
 * progress bar shows after the delay to decide, unless the work is closed before; close() ends it.
 */
public class M2mModalProgressMonitor {

	private static final DresourceBundle res = DresourceBundle.getBundle(M2mModalProgressMonitor.class);

	private final JDialog dialog;

	private final JProgressBar progressBar;

	private final JButton cancelButton = new JButton(res.getString("Cancel"));

	private int millisToDecideToPopup = 500;

	private int millisToPopup = 2000;

	private volatile boolean closed = false;

	public M2mModalProgressMonitor(Component parent, String title, String note, String message, int min, int max) {
		// A null parent or a Window is used as the owner as it is; any other component gives its
		// window ancestor.
		Window owner = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		progressBar = new JProgressBar(min, max);
		JPanel texts = new JPanel(new GridLayout(2, 1));
		texts.add(new JLabel(message));
		texts.add(new JLabel(note));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(texts, BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		panel.add(cancelButton, BorderLayout.SOUTH);
		cancelButton.addActionListener(e -> close());
		dialog.setContentPane(panel);
		// Closing the window by its frame does nothing, so only close() ends the dialog.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.pack();
	}

	public void setMillisToDecideToPopup(int millis) {
		millisToDecideToPopup = millis;
	}

	public void setMillisToPopup(int millis) {
		millisToPopup = millis;
	}

	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	public void setButtonCancel(boolean visible) {
		cancelButton.setVisible(visible);
	}

	public void setProgress(final int progress) {
		SwingUtilities.invokeLater(() -> progressBar.setValue(progress));
	}

	/** Shows the modal dialog (on the Swing thread) once the delays are over, until close(). */
	public void waitEnd() {
		// The timer waits the larger of the two delays, e.g. 2000 ms with the defaults of 500 and
		// 2000. It fires on the Swing thread, where the volatile closed flag shows whether close()
		// has already run on another thread, so a finished job never opens the dialog.
		Timer timer = new Timer(Math.max(millisToDecideToPopup, millisToPopup), e -> {
			if (!closed) {
				dialog.setVisible(true);
			}
		});
		timer.setRepeats(false);
		timer.start();
	}

	public void close() {
		closed = true;
		SwingUtilities.invokeLater(dialog::dispose);
	}
}
