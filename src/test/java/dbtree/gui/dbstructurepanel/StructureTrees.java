package dbtree.gui.dbstructurepanel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Drives a connection panel's structure tree as the user does (for the tree, view, provider and search tests). */
public final class StructureTrees {

	/** Runs the statements; failing DROPs (of what is not there) are ignored. */
	public static void sql(Connection c, String... statements) throws Exception {
		// The one statement is reused for every SQL string and closed only after the last one has
		// run.
		Statement s = c.createStatement();
		for (String statement : statements) {
			try {
				s.execute(statement);
			} catch (Exception e) {
				// The match is case-sensitive, so only a failing statement starting with
				// lower-case "drop" is ignored; "DROP ..." is rethrown like any other failure.
				if (!statement.startsWith("drop")) {
					throw e;
				}
			}
		}
		s.close();
	}

	/** PREFIX_parent with 2 rows, and PREFIX_child whose parent_id references it. */
	public static void createTables(Connection c, String prefix) throws Exception {
		// Dropping first lets the creates succeed even when an earlier run left the tables behind.
		dropTables(c, prefix);
		sql(c, "create table " + prefix + "_parent (id int not null primary key)",
			"create table " + prefix + "_child (id int not null primary key, parent_id int,"
				+ " foreign key (parent_id) references " + prefix + "_parent (id))",
			"insert into " + prefix + "_parent (id) values (1)",
			"insert into " + prefix + "_parent (id) values (2)");
	}

	public static void dropTables(Connection c, String prefix) throws Exception {
		// The child goes first because its foreign key references the parent.
		sql(c, "drop table " + prefix + "_child", "drop table " + prefix + "_parent");
	}

	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits (at most 20 s) until the condition, evaluated on the Swing thread, holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A one-element array, because the lambda can only capture effectively final locals but
		// has to hand the result back.
		boolean[] holds = new boolean[1];
		for (int i = 0; i < 200 && !holds[0]; i++) {
			// The first check runs at once; 200 checks 100 ms apart give the 20 s limit.
			Thread.sleep(i == 0 ? 0 : 100);
			edt(() -> {
				try {
					holds[0] = condition.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		}
		if (!holds[0]) {
			fail("timed out");
		}
	}

	public static Component find(Component c, Predicate<Component> p) {
		if (p.test(c)) {
			return c;
		}
		// A JMenu keeps its items in its popup, so getComponents would not reach them;
		// getMenuComponents does.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
			: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			Component found = find(child, p);
			if (found != null) {
				return found;
			}
		}
		// The search is depth-first with the component itself tested first; null when nothing
		// matches.
		return null;
	}

	public static <T extends Component> T find(Component c, Class<T> type) {
		// A null result passes through the cast, so this also returns null when nothing matches.
		return type.cast(find(c, type::isInstance));
	}

	/** The button (or menu item) whose tool tip or text is NAME. */
	public static AbstractButton button(Component c, String name) {
		return (AbstractButton) find(c, b -> b instanceof AbstractButton
			&& (name.equals(((AbstractButton) b).getToolTipText()) || name.equals(((AbstractButton) b).getText())));
	}

	/** The child of PARENT shown as NAME, or null. */
	public static TreeNode child(TreeNode parent, String name) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i).toString().equals(name)) {
				return parent.getChildAt(i);
			}
		}
		return null;
	}

	/** The node at the end of the names from the root. */
	public static TreeNode node(JTree tree, String... names) {
		TreeNode n = (TreeNode) tree.getModel().getRoot();
		for (String name : names) {
			n = child(n, name);
			// The failure message is the name that was not found under the previous node.
			assertNotNull(name, n);
		}
		return n;
	}

	public static TreePath path(TreeNode node) {
		// Only DefaultMutableTreeNode is supported; any other TreeNode throws ClassCastException
		// here.
		return new TreePath(((DefaultMutableTreeNode) node).getPath());
	}

	public static void click(JTree tree, TreeNode node, int id, int button, int count) {
		// getPathBounds returns null for a path whose ancestors are collapsed, so the path is made
		// visible first.
		tree.makeVisible(path(node));
		Rectangle r = tree.getPathBounds(path(node));
		// The event lands 2 px inside the node's row, and the button mask is set only for a right
		// click.
		tree.dispatchEvent(new MouseEvent(tree, id, 0, button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0,
			r.x + 2, r.y + 2, count, false, button));
	}

	/** Right-clicks the node and clicks the item of the popup menu that comes up (on the Swing thread). */
	public static void popup(JTree tree, TreeNode node, String item) {
		click(tree, node, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 1);
		// This needs the press to have opened a popup; otherwise the selected path is empty and
		// the index fails.
		Component menu = (Component) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		// Clearing the selected path closes the popup before the item's action runs, as a real
		// click on an item does.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		button(menu, item).doClick();
	}

	/** Paints the component as showing it does (explorer tabs fill themselves when first painted). */
	public static Component paint(Component c) {
		// An unlaid component has zero size and paints nothing, so it gets the size of the
		// off-screen image.
		c.setSize(400, 300);
		c.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
		return c;
	}

	/** Answers the modal JOptionPane that comes up: types TEXT (if not null) and presses BUTTON. */
	public static void answer(String text, String button) throws Exception {
		// This runs inside waitFor, so on the Swing thread, and is retried until such a dialog is
		// showing.
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Only a showing dialog that holds a JOptionPane counts; other open windows are
				// skipped.
				if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) {
					if (text != null) {
						// The first text field in the dialog is used, and it must exist when TEXT
						// is given.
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
