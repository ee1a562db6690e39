/*
 * Tests the structure tree of a MariaDB connection tab: foreign key links, procedures, row counts
 * in labels, refreshing, Expand All with hover popups for rows cut off by the view, groupings
 * saved to the configuration file, and dropping a table. Tables prefixed "st" and the procedure
 * st_proc are created once for the class, and each test opens a new connection tab and finds its
 * JTree. Tree lookups and menu clicks run on the event thread. Actions that open a modal dialog
 * are queued with invokeLater so the test thread can answer the dialog.
 */
package dbtree.gui.dbstructurepanel;

import static dbtree.gui.dbstructurepanel.StructureTrees.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import brisavan.task.MethodRunningTask;
import brisavan.task.TaskRunningSystem;

import dbtree.FileConfig;
import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.configuration.DBTreeConfiguration;
import dbtree.gui.connectionpanel.ConnectionPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.MenuSelectionManager;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The structure tree of a MariaDB connection tab (MySQL provider: a node per catalog). */
public class StructureTreeTest {
	static Connection c;
	ConnectionPanel panel;
	JTree tree;

	@BeforeClass
	public static void create() throws Exception {
		TestDatabases.newUserHome();
		// The DBTree directory is created up front in the fresh user home.
		FileConfig.getDBTreeDirectory().mkdirs();
		c = TestDatabases.mariadb();
		createTables(c, "st");
		// Each drop comes before its create, so a procedure left by an earlier run does not block
		// the create.
		sql(c, "drop procedure st_proc", "create procedure st_proc(in n int) begin select n; end");
	}

	@AfterClass
	public static void drop() throws Exception {
		// st_extra is dropped here as well, in case a test left it behind.
		sql(c, "drop table st_extra", "drop procedure st_proc");
		dropTables(c, "st");
		c.close();
	}

	@Before
	public void open() throws Exception {
		panel = TestConnections.openConnectionTab(TestConnections.mariadbConfiguration());
		tree = find(panel, JTree.class);
	}

	/**
	 * Looks up a table node under the test catalog's "Tables" node.
	 */
	private TreeNode table(String name) {
		return node(tree, "dbtree_test", "Tables", name);
	}

	private String rendered(TreeNode n) {
		// Asks the tree's renderer for the node's component. A JLabel gives its text; any other
		// component gives its class's simple name, so the renderer used for an expanded table can
		// be told apart.
		Component r = tree.getCellRenderer().getTreeCellRendererComponent(tree, n, false, false, false, 0, false);
		return r instanceof JLabel ? ((JLabel) r).getText() : r.getClass().getSimpleName();
	}

	@Test(timeout = 60000)
	public void tablesKeysRowCountsProceduresAndRefresh() throws Exception {
		DBTreeConfiguration configuration = panel.getDBTreeConnection().getDBTreeConnectionConfiguration().getDBTreeConfiguration();
		edt(() -> {
			// Looking these paths up checks each foreign key from both sides and the procedure
			// under "Procedures".
			node(tree, "dbtree_test", "Tables", "st_child", "Referenced Tables", "st_parent");
			node(tree, "dbtree_test", "Tables", "st_parent", "Referencing Tables", "st_child");
			node(tree, "dbtree_test", "Procedures", "st_proc");
			// With row counts off, st_child renders as its bare name.
			configuration.setShowRowCounts(false);
			assertEquals("st_child", rendered(table("st_child")));
		});
		CountDownLatch counted = new CountDownLatch(1); // queued after st_child's row count, which runs with counts off
		// The task counts the latch down once the global runner reaches it, and the wait is
		// bounded to 20 s.
		TaskRunningSystem.getGlobalTaskRunner().addAsapTask(new MethodRunningTask(counted, "countDown"));
		counted.await(20, TimeUnit.SECONDS);
		// Once counts are back on, st_parent shows "(2)". st_child still shows only its name,
		// since its count ran earlier while counts were off.
		configuration.setShowRowCounts(true);
		waitFor(() -> rendered(table("st_parent")).equals("st_parent (2)"));
		edt(() -> assertEquals("st_child", rendered(table("st_child"))));

		// the toolbar's Refresh reloads the selected node, F5 with nothing selected the whole tree
		sql(c, "create table st_extra (id int)");
		edt(() -> {
			// With "Tables" selected, Refresh reloads that node, so the new table st_extra can be
			// found right after.
			tree.setSelectionPath(path(node(tree, "dbtree_test", "Tables")));
			button(panel, "Refresh").doClick();
			table("st_extra");
		});
		sql(c, "drop table st_extra");
		edt(() -> {
			tree.clearSelection();
			// F5 with nothing selected reloads the whole tree, and then the dropped st_extra is
			// gone.
			tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
			assertNull(child(node(tree, "dbtree_test", "Tables"), "st_extra"));
		});
	}

	/** What the component paints within R, R in its own coordinates. */
	private int[] pixels(Component c, Rectangle r) {
		// Shifting by the rectangle's corner and clipping to it makes the image hold exactly that
		// region; pixels are returned row by row, width ints per row.
		BufferedImage image = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.translate(-r.x, -r.y);
		g.setClip(r.x, r.y, r.width, r.height);
		c.paint(g);
		return image.getRGB(0, 0, r.width, r.height, null, 0, r.width);
	}

	/** A long row's popup shows the row as the tree draws it, passes clicks to the tree and goes when the pointer leaves;
	 * a row shown whole in the scrolled tree gets none. */
	@Test(timeout = 60000)
	public void expandAllShowsColumnsAndPopupsForLongRows() throws Exception {
		int[] popups = new int[1];
		Component[] shown = new Component[1];
		PopupFactory factory = PopupFactory.getSharedInstance();
		// Counts popup requests and keeps the last popup's contents, so the test can check it and
		// send events to it.
		PopupFactory.setSharedInstance(new PopupFactory() {
			public Popup getPopup(Component owner, Component contents, int x, int y) {
				popups[0]++;
				shown[0] = contents;
				return super.getPopup(owner, contents, x, y);
			}
		});
		try {
			edt(() -> popup(tree, node(tree, "dbtree_test", "Tables"), "Expand All"));
			// Expand All runs asynchronously, so the test waits until st_child renders as a
			// FocusContainer.
			waitFor(() -> rendered(table("st_child")).equals("FocusContainer"));
			edt(() -> {
				Window window = SwingUtilities.getWindowAncestor(tree);
				Dimension size = window.getSize();
				// The window is made 250 pixels high and the last row is scrolled to the bottom of
				// the view. A row fully inside the scrolled view must get no popup on mouse move.
				window.setSize(size.width, 250);
				window.validate();
				JViewport viewport = (JViewport) tree.getParent();
				Rectangle r = tree.getRowBounds(tree.getRowCount() - 1);
				viewport.setViewPosition(new Point(0, r.y + r.height - viewport.getExtentSize().height));
				assertTrue(viewport.getViewPosition().y > 0 && viewport.getViewRect().contains(r));
				popups[0] = 0;
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, r.y + 2, 0, false));
				assertEquals(0, popups[0]);
				window.setSize(size);
				window.validate();
			});
			edt(() -> {
				// A divider at 40 pixels makes the tree narrow enough to cut off st_child's row,
				// so moving over it opens exactly one popup.
				panel.setDividerLocation(40);
				panel.validate();
				popups[0] = 0;
				click(tree, table("st_child"), MouseEvent.MOUSE_MOVED, 0, 0);
				assertEquals(1, popups[0]);
			});
			edt(() -> {
				Rectangle r = tree.getPathBounds(path(table("st_child")));
				assertTrue(shown[0].isShowing());
				// The popup must paint exactly the pixels the tree paints for that row.
				assertArrayEquals(pixels(tree, r), pixels(shown[0], new Rectangle(r.getSize())));
				// A right-press in the popup selects st_child in the tree and opens a menu, which
				// shows as a non-empty menu selection path.
				shown[0].dispatchEvent(new MouseEvent(shown[0], MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
					5, 5, 1, false, MouseEvent.BUTTON3));
				assertEquals(path(table("st_child")), tree.getSelectionPath());
				assertTrue(MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
				MenuSelectionManager.defaultManager().clearSelectedPath();
				// Leaving the popup, at x = -1, must hide it.
				shown[0].dispatchEvent(new MouseEvent(shown[0], MouseEvent.MOUSE_EXITED, 0, 0, -1, 5, 0, false));
				assertFalse(shown[0].isShowing());
				popups[0] = 0;
				// After this toolbar button is clicked, moving over the cut-off row opens no
				// popup.
				button(panel, "Popup Tree Info").doClick();
				click(tree, table("st_child"), MouseEvent.MOUSE_MOVED, 0, 0);
				assertEquals(0, popups[0]);
				popup(tree, node(tree, "dbtree_test", "Tables"), "Contract All");
				assertFalse(((TableTreeNode) table("st_child")).isExpanded());
			});
		} finally {
			PopupFactory.setSharedInstance(factory);
		}
	}

	@Test(timeout = 60000)
	public void groupingsAreFilledEmptiedDeletedAndSaved() throws Exception {
		// Queued with invokeLater because the item opens a modal dialog that answer fills with
		// "g1" and confirms.
		SwingUtilities.invokeLater(() -> popup(tree, node(tree, "Groupings"), "Add Grouping..."));
		answer("g1", "OK");
		edt(() -> popup(tree, table("st_parent"), "g1"));
		edt(() -> popup(tree, node(tree, "Groupings", "g1", "st_parent"), "Remove From Grouping"));
		// Removing the table leaves g1 saved as an empty grouping.
		assertTrue(saved().contains("<Grouping name=\"g1\"></Grouping>"));
		edt(() -> assertEquals(0, node(tree, "Groupings", "g1").getChildCount()));

		SwingUtilities.invokeLater(() -> popup(tree, table("st_child"), "New..."));
		answer("g2", "OK");
		edt(() -> {
			node(tree, "Groupings", "g2", "st_child");
			popup(tree, node(tree, "Groupings", "g1"), "Delete Grouping");
			assertEquals(1, node(tree, "Groupings").getChildCount());
		});
		// Only g2 is left in the saved file, holding st_child under its catalog.
		assertTrue(saved().endsWith("<Groupings><Grouping name=\"g2\"><Table catalog=\"dbtree_test\" table=\"st_child\"></Table>"
			+ "</Grouping></Groupings></Connection></DBTree>"));
	}

	private static String saved() throws Exception {
		// Whitespace between tags is collapsed so the checks do not depend on how the file is
		// indented.
		return new String(Files.readAllBytes(FileConfig.getConfigurationFile().toPath()), "UTF-8").replaceAll(">\\s+<", "><").trim();
	}

	@Test(timeout = 60000)
	public void dropTableAndCopyItsName() throws Exception {
		sql(c, "create table st_extra (id int)");
		edt(() -> {
			button(panel, "Refresh").doClick();
			popup(tree, table("st_extra"), "Copy Complete Table Name");
		});
		// The copied name is the catalog and the table joined by a dot.
		assertEquals("dbtree_test.st_extra", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		SwingUtilities.invokeLater(() -> popup(tree, table("st_extra"), "Drop Table"));
		// No must leave the table in place; the Yes that follows drops it, and the database
		// metadata then confirms it is gone.
		answer(null, "No");
		SwingUtilities.invokeLater(() -> popup(tree, table("st_extra"), "Drop Table"));
		answer(null, "Yes");
		waitFor(() -> child(node(tree, "dbtree_test", "Tables"), "st_extra") == null);
		assertFalse(c.getMetaData().getTables("dbtree_test", null, "st_extra", null).next());
	}
}
