package dbtree.gui.connectionpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brisavan.gui.GuiUtils;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.gui.notebook.NotebookPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TabsTest {
	ConnectionPanel cp;
	JTabbedPane tabs;

	@Before
	public void open() throws Exception {
		cp = mariadbTab();
		tabs = (JTabbedPane) find(cp, JTabbedPane.class);
		// Three workbooks, titled Workbook0 to Workbook2 as the tests expect.
		for (int i = 0; i < 3; i++) {
			edt(() -> button(cp, "New Workbook").doClick());
		}
	}

	@After
	public void dispose() {
		disposeWindows();
	}

	private String titles() {
		String titles = "";
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles += tabs.getTitleAt(i) + " ";
		}
		return titles.trim();
	}

	/** Right-clicks the tab and clicks the item of the menu that shows. */
	private void popup(int tab, String item) throws Exception {
		edt(() -> {
			Rectangle r = tabs.getBoundsAt(tab);
			// A right-button press marked as popup trigger; the tab's popup manager shows its menu
			// on the press.
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
				r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			for (MouseListener l : tabs.getMouseListeners()) {
				if (l instanceof MyPopupManager) {
					JPopupMenu menu = ((MyPopupManager) l).menu;
					assertTrue(menu.isVisible());
					// Queued for later because the item may open a modal dialog, and running it
					// inside this event-thread task would block edt() until the dialog closed.
					SwingUtilities.invokeLater(() -> button(menu, item).doClick());
				}
			}
		});
	}

	@Test(timeout = 60000)
	public void popupRenamesAndCloses() throws Exception {
		assertEquals("Workbook0 Workbook1 Workbook2", titles());
		popup(1, "Rename");
		JTextField name = inDialog(w -> (JTextField) find(w, JTextField.class));
		edt(() -> name.setText("Mine"));
		answer("OK");
		await(() -> titles().equals("Workbook0 Mine Workbook2"));
		assertEquals(1, tabs.getSelectedIndex());
		popup(0, "X");
		await(() -> titles().equals("Mine Workbook2"));
	}

	/** The close box of a tab, Ctrl-T in a workbook, Ctrl-W on the tab strip and the move tabs button. */
	@Test(timeout = 60000)
	public void closeBoxKeysAndMove() throws Exception {
		edt(() -> {
			Rectangle r = tabs.getBoundsAt(1);
			// A click 10 px from the right and 9 px from the bottom of tab 1 lands on its close
			// box.
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_CLICKED, 0, 0,
				r.x + r.width - 10, r.y + r.height - 9, 1, false, MouseEvent.BUTTON1));
			assertEquals("Workbook0 Workbook2", titles());

			// Ctrl-T as typed into a workbook item
			key(find((Container) tabs.getSelectedComponent(), StyledEntryPane.class), KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED,
				(char) ('t' & 0x1f), InputEvent.CTRL_DOWN_MASK);
			assertEquals("Workbook0 Workbook2 Workbook3", titles());
			// The new workbook is added at the end and selected.
			assertEquals(2, tabs.getSelectedIndex());
		});
		// Queued for later because Ctrl-W shows a modal confirmation, which would block
		// invokeAndWait until answered.
		SwingUtilities.invokeLater(() -> key(tabs, KeyEvent.KEY_PRESSED, KeyEvent.VK_W, 'w', InputEvent.CTRL_DOWN_MASK));
		answer("Yes");
		await(() -> titles().equals("Workbook0 Workbook2"));

		edt(() -> {
			AbstractButton move = null;
			for (Component c : GuiUtils.getComponentTree(cp)) {
				// The button is found by its action, since it may show no text.
				if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof ConnectionPanel.MoveTabsAction) {
					move = (AbstractButton) c;
				}
			}
			move.doClick();
			assertEquals(JTabbedPane.RIGHT, tabs.getTabPlacement());
			// Two clicks bring the tabs back to the top.
			move.doClick();
			assertEquals(JTabbedPane.TOP, tabs.getTabPlacement());
		});
	}

	/** A shown frame with a tab connected to MariaDB, ~/dbtree a new folder. */
	public static ConnectionPanel mariadbTab() throws Exception {
		TestDatabases.newUserHome();
		return TestConnections.openConnectionTab(TestConnections.mariadbConfiguration());
	}

	/** Runs the code on the Swing thread and waits for it. */
	public static void edt(final Runnable code) throws Exception {
		SwingUtilities.invokeAndWait(code);
	}

	/** Polls the probe on the Swing thread until it gives something other than null or false (at most 20 s). */
	public static <T> T await(final Callable<T> probe) throws Exception {
		// 400 polls × 50 ms = 20 s.
		for (int i = 0; i < 400; i++) {
			FutureTask<T> task = new FutureTask<T>(probe);
			// The probe runs on the event thread; get() then gives its result, or rethrows its
			// failure as an ExecutionException.
			SwingUtilities.invokeAndWait(task);
			// Both null and FALSE mean "not yet".
			if (task.get() != null && !Boolean.FALSE.equals(task.get())) {
				return task.get();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The first component of the type in the container, shown or not. */
	public static Component find(Container in, Class<?> type) {
		return GuiUtils.getNextInstanceOf(in, type, false);
	}

	/** The button in the container with the text or tool tip. */
	public static AbstractButton button(Container in, String name) {
		for (Component c : GuiUtils.getComponentTree(in)) {
			if (c instanceof AbstractButton && (name.equals(((AbstractButton) c).getText())
				|| name.equals(((AbstractButton) c).getToolTipText()))) {
				return (AbstractButton) c;
			}
		}
		return null;
	}

	/** Waits for a shown dialog in which the finder finds something, and gives that. */
	public static <T> T inDialog(final Function<Container, T> finder) throws Exception {
		return await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && finder.apply(w) != null) {
					// The finder is applied twice, so it must have no side effects.
					return finder.apply(w);
				}
			}
			return null;
		});
	}

	/** Presses the named button of the modal dialog that the code under test shows. */
	public static void answer(final String name) throws Exception {
		AbstractButton b = inDialog(w -> button(w, name));
		edt(() -> b.doClick());
	}

	/** The item of the workbook that holds the component, or null while it is in none. */
	public static Container item(Component c) {
		// Climbs until the parent is a NotebookPanel; the result is null when the component is in
		// no workbook.
		while (c != null && !(c.getParent() instanceof NotebookPanel)) {
			c = c.getParent();
		}
		return (Container) c;
	}

	public static void key(Component c, int id, int code, char ch, int modifiers) {
		c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, ch));
	}

	public static void disposeWindows() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}
}
