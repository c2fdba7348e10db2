package fr.m2m;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the dialogs of the program as a user would: types in the fields, clicks a button.
 */
public final class UiDriver
{
	/**
	 * Only static helpers; never instantiated.
	 */
	private UiDriver()
	{
	}

	/**
	 * Waits (in the background) for the next dialog that shows with a button of the given text, types
	 * the texts in its editable text fields in order, then clicks it. Gives what the dialog showed: its
	 * title, a colon, and the texts of its labels.
	 */
	public static CompletableFuture<String> answerNextDialog(final String button, final String... texts)
	{
		// The title and labels are read on the waiting thread. Typing and the click are queued on
		// the Swing thread, so the future completes with the text before the click happens.
		return nextDialog(button).thenApply(window -> {
			String shown = window.getTitle() + ":";
			for (JLabel label : find(window, JLabel.class))
			{
				shown += label.getText() == null || label.getText().isEmpty() ? "" : " " + label.getText();
			}
			SwingUtilities.invokeLater(() -> {
				List<JTextComponent> fields = find(window, JTextComponent.class);
				// Texts go only to editable fields, in tree order. More texts than fields makes
				// get throw on the Swing thread.
				fields.removeIf(field -> !field.isEditable());
				for (int t = 0; t < texts.length; t++)
				{
					fields.get(t).setText(texts[t]);
				}
				find(window, AbstractButton.class).stream().filter(b -> button.equals(b.getText())).findFirst().get().doClick();
			});
			return shown;
		});
	}

	/** Runs the action on the Swing thread and answers OK to the message it shows; gives the message. */
	public static String message(Runnable action) throws Exception
	{
		// The waiter must exist before the action runs. A modal dialog blocks invokeAndWait until
		// it is answered, and dialogs already open when the wait starts are ignored.
		CompletableFuture<String> message = answerNextDialog("OK");
		SwingUtilities.invokeAndWait(action);
		return message.get(30, TimeUnit.SECONDS);
	}

	/** Waits (in the background) for the next dialog that shows with a button of the given text. */
	public static CompletableFuture<JDialog> nextDialog(final String button)
	{
		// A snapshot of the windows open now; only a dialog absent from it counts as the next one.
		final List<Window> before = Arrays.asList(Window.getWindows());
		return CompletableFuture.supplyAsync(() -> {
			// 1000 tries at 20 ms give up after at least 20 s with null. answerNextDialog then
			// fails with a NullPointerException inside its future.
			for (int i = 0; i < 1000; i++)
			{
				for (Window window : Window.getWindows())
				{
					if (window instanceof JDialog && window.isShowing() && !before.contains(window)
							&& find(window, AbstractButton.class).stream().anyMatch(b -> button.equals(b.getText())))
					{
						pause(300); // lets the dialog finish showing
						return (JDialog) window;
					}
				}
				pause(20);
			}
			return null;
		}, waiting -> {
			// One daemon thread per wait, so a dialog that never shows cannot keep the JVM
			// running.
			Thread thread = new Thread(waiting);
			thread.setDaemon(true);
			thread.start();
		});
	}

	private static void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			// Keeps the interrupt status for the caller; the polling loop goes on regardless.
			Thread.currentThread().interrupt();
		}
	}

	/** The components of a type under a container, in the order of the tree. */
	public static <T> List<T> find(Container root, Class<T> type)
	{
		// Depth first. A match that is itself a container is also searched below.
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c))
			{
				found.add(type.cast(c));
			}
			if (c instanceof Container)
			{
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
