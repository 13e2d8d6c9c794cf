package com.obrifen.qsagent;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Reads and answers the agent's option dialogs in this JVM, as a user under the display would.
 */
class Dialogs {

	/** Waits for the showing dialog with this title and returns its message as plain text. */
	static String text(String title) throws Exception {
		// An HTML message is read through its Document, which gives the text without tags. The
		// text is trimmed so surrounding line breaks don't affect comparisons.
		Object message = pane(title).getMessage();
		if (message instanceof JEditorPane) {
			Document document = ((JEditorPane) message).getDocument();
			return document.getText(0, document.getLength()).trim();
		}
		return String.valueOf(message);
	}

	/** Presses the button of the showing dialog with this title. */
	static void press(String title, String button) throws Exception {
		AbstractButton found = find(pane(title), AbstractButton.class, button);
		// The click runs on the event dispatch thread, and this call returns once it has been
		// handled.
		SwingUtilities.invokeAndWait(found::doClick);
	}

	private static JOptionPane pane(String title) throws Exception {
		// Tries 600 times at 200 ms each, so it waits up to 120 s for the dialog.
		for (int attempt = 0; attempt < 600; attempt++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return find(window, JOptionPane.class, null);
				}
			}
			Thread.sleep(200);
		}
		// fail throws, so the return below is never reached.
		fail("No dialog " + title);
		return null;
	}

	private static <T> T find(Component component, Class<T> type, String buttonText) {
		// The cast to AbstractButton happens only when buttonText is given. When searching for
		// other types, buttonText must be null.
		if (type.isInstance(component)
				&& (buttonText == null || buttonText.equals(((AbstractButton) component).getText()))) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type, buttonText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
