package dbtree.gui.dbstructurepanel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Drives the structure tree of a connection panel as the user does (shared by the tree, view and search tests). */
public final class StructureTrees {

	/** Runs SQL statements; the failures of DROPs of missing objects are ignored. */
	public static void sql(Connection c, String... statements) throws Exception {
		Statement s = c.createStatement();
		for (String statement : statements) {
			try {
				s.execute(statement);
			} catch (Exception e) {
				if (!statement.toLowerCase().startsWith("drop")) {
					throw e;
				}
			}
		}
		s.close();
	}

	/** Two tables PREFIX_parent (2 rows) and PREFIX_child, whose parent_id is a foreign key to the parent. */
	public static void createTables(Connection c, String prefix) throws Exception {
		dropTables(c, prefix);
		sql(c, "create table " + prefix + "_parent (id int not null primary key)",
			"create table " + prefix + "_child (id int not null primary key, parent_id int,"
				+ " foreign key (parent_id) references " + prefix + "_parent (id))",
			"insert into " + prefix + "_parent (id) values (1)",
			"insert into " + prefix + "_parent (id) values (2)");
	}

	public static void dropTables(Connection c, String prefix) throws Exception {
		sql(c, "drop table " + prefix + "_child", "drop table " + prefix + "_parent");
	}

	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static <T> T call(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		edt(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return (T) result[0];
	}

	/** Waits (at most 20 s) until the condition, evaluated on the Swing thread, holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (call(condition)) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out");
	}

	public static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return (T) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button whose tool tip or text is NAME. */
	public static AbstractButton button(Component c, String name) {
		if (c instanceof AbstractButton && (name.equals(((AbstractButton) c).getToolTipText()) || name.equals(((AbstractButton) c).getText()))) {
			return (AbstractButton) c;
		}
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
			: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			AbstractButton found = button(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The child of PARENT shown as NAME. */
	public static TreeNode child(TreeNode parent, String name) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i).toString().equals(name)) {
				return parent.getChildAt(i);
			}
		}
		return null;
	}

	/** The node at the end of the path of names from the root of the tree. */
	public static TreeNode node(JTree tree, String... names) {
		TreeNode n = (TreeNode) tree.getModel().getRoot();
		for (String name : names) {
			n = child(n, name);
			assertNotNull(name, n);
		}
		return n;
	}

	public static TreePath path(TreeNode node) {
		return new TreePath(((DefaultMutableTreeNode) node).getPath());
	}

	public static Rectangle show(JTree tree, TreeNode node) {
		TreePath path = path(node);
		tree.makeVisible(path);
		return tree.getPathBounds(path);
	}

	/** Right-clicks the node and clicks the item of its popup menu (call it on the Swing thread). */
	public static void popup(JTree tree, TreeNode node, String item) {
		Rectangle r = show(tree, node);
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		MenuSelectionManager.defaultManager().clearSelectedPath();
		button(menu, item).doClick();
	}

	/** Answers the modal JOptionPane that comes up: types TEXT (if any) and presses BUTTON. */
	public static void answer(String text, String button) throws Exception {
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) {
					if (text != null) {
						find(w, JTextField.class).setText(text);
					}
					button(w, button).doClick();
					return true;
				}
			}
			return false;
		});
	}

	private StructureTrees() {
	}
}
