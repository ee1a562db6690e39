/*
 * Opens DBTree connection tabs against the PostgreSQL and Firebird test servers and checks the
 * structure tree that each server's connection functionality provider builds. Each test first
 * creates its objects over a plain JDBC connection, then opens a shown frame with one tab and
 * looks up tree nodes by path. The finally blocks close the tab's connections and drop the
 * objects, so the next run starts from the same state.
 */
package dbtree.cfp;

import static dbtree.gui.dbstructurepanel.StructureTrees.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brisavan.gui.styledcodepane.StyledCodePane;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.cfp.defaultcfp.DefaultConnectionFunctionalityProvider;
import dbtree.cfp.firebird.FirebirdConnectionFunctionalityProvider;
import dbtree.gui.connectionpanel.ConnectionPanel;

import java.awt.event.MouseEvent;
import java.sql.Connection;

import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

/** The structure tree as the providers build it: PostgreSQL (default: schemas) and Firebird (procedure source). */
public class ConnectionFunctionalityProviderTest {

	@BeforeClass
	public static void home() throws Exception {
		// Gives each run an empty DBTree home, so no saved configuration or session from an
		// earlier run is read.
		TestDatabases.newUserHome();
	}

	@Test(timeout = 60000)
	public void postgresqlSchemasHoldTheirTables() throws Exception {
		Connection c = TestDatabases.postgresql();
		// The drop comes before the create, so a schema left over from an interrupted run does not
		// make the create fail.
		sql(c, "drop schema cf_schema cascade", "create schema cf_schema");
		createTables(c, "cf_schema.cf");
		ConnectionPanel panel = TestConnections.openConnectionTab(TestConnections.postgresqlConfiguration());
		try {
			JTree tree = find(panel, JTree.class);
			// PostgreSQL gets the default provider, which puts tables under their schema node.
			assertEquals(DefaultConnectionFunctionalityProvider.class, panel.getDBTreeConnection().getConnectionFunctionalityProvider().getClass());
			edt(() -> {
				// PostgreSQL folds unquoted names to lower case, so the path uses lower-case
				// names. The tree must show the foreign key from both ends.
				node(tree, "cf_schema", "Tables", "cf_child", "Referenced Tables", "cf_parent");
				node(tree, "cf_schema", "Tables", "cf_parent", "Referencing Tables", "cf_child");
			});
		} finally {
			panel.getDBTreeConnection().closeConnections();
			sql(c, "drop schema cf_schema cascade");
			c.close();
		}
	}

	@Test(timeout = 60000)
	public void firebirdShowsProcedureSource() throws Exception {
		Connection c = TestDatabases.firebird();
		createTables(c, "cf");
		sql(c, "drop procedure cf_proc",
			"create procedure cf_proc (n integer) as declare variable x integer; begin x = n + 1; end");
		ConnectionPanel panel = TestConnections.openConnectionTab(TestConnections.firebirdConfiguration());
		try {
			JTree tree = find(panel, JTree.class);
			// Firebird gets its own provider. Its names are looked up in upper case, because
			// Firebird stores unquoted identifiers that way.
			assertEquals(FirebirdConnectionFunctionalityProvider.class, panel.getDBTreeConnection().getConnectionFunctionalityProvider().getClass());
			edt(() -> {
				node(tree, "Tables", "CF_CHILD", "Referenced Tables", "CF_PARENT");
				// The tab count is taken before the double-click, so the tab that the click opens
				// is at index count.
				int count = panel.getTabCount();
				click(tree, node(tree, "Procedures", "CF_PROC"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 2);
				// The procedure body from the create statement must show in the code pane of the
				// new tab's first inner tab.
				String text = find(paint(find(panel.getTab(count), JTabbedPane.class).getComponentAt(0)), StyledCodePane.class).getText();
				assertTrue(text, text.contains("x = n + 1;"));
			});
		} finally {
			panel.getDBTreeConnection().closeConnections();
			sql(c, "drop procedure cf_proc");
			dropTables(c, "cf");
			c.close();
		}
	}
}
