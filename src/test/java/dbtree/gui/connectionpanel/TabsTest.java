package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;

import dbtree.gui.notebook.NotebookPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

public class TabsTest {

	/** Runs the code on the Swing thread and waits for it. */
	public static void edt(final Runnable code) throws Exception {
		SwingUtilities.invokeAndWait(code);
	}

	/** Polls the probe on the Swing thread until it gives something other than null or false (at most 20 s). */
	@SuppressWarnings("unchecked")
	public static <T> T await(final Callable<T> probe) throws Exception {
		final Object[] result = new Object[1];
		for (int i = 0; i < 400; i++) {
			edt(() -> {
				try {
					result[0] = probe.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			if (result[0] != null && !Boolean.FALSE.equals(result[0])) {
				return (T) result[0];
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

	/** Presses the named button of the modal dialog that the code under test shows. */
	public static void answer(final String name) throws Exception {
		AbstractButton b = await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && button(w, name) != null) {
					return button(w, name);
				}
			}
			return null;
		});
		edt(() -> b.doClick());
	}

	/** The item of the workbook that holds the component. */
	public static Container item(Component c) {
		while (!(c.getParent() instanceof NotebookPanel)) {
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
