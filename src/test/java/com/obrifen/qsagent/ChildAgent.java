package com.obrifen.qsagent;

import com.obrifen.stubs.WindowsHost;

import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The agent in a JVM of its own, started through the Windows host stand-in.
 * "answer TITLE BASE_DIR": prints the text of the dialog with that title and presses its OK.
 * "tray BASE_DIR": once a line arrives on stdin, runs the action of the tray menu's Exit item.
 */
public class ChildAgent {

	public static void main(String[] args) throws Exception {
		if (args[0].equals("answer")) {
			// The dialog appears while the host runs in main, so it is answered from a second
			// thread.
			Thread answer = new Thread(() -> {
				try {
					System.out.println("DIALOG " + Dialogs.text(args[1]));
					Dialogs.press(args[1], "OK");
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			answer.start();
			WindowsHost.main(new String[] { args[2] });
		} else {
			// The host runs on its own thread so that main can wait on stdin.
			new Thread(() -> WindowsHost.main(new String[] { args[1] })).start();
			new BufferedReader(new InputStreamReader(System.in)).readLine();
			// Item 0 of the first tray icon's menu is taken as Exit.
			MenuItem exit = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu().getItem(0);
			// Calls the listeners directly, as a click would, with the item's action command.
			for (ActionListener listener : exit.getActionListeners()) {
				listener.actionPerformed(new ActionEvent(exit, ActionEvent.ACTION_PERFORMED, exit.getActionCommand()));
			}
		}
	}
}
