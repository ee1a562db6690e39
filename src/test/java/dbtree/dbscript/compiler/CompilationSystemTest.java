/*
 * Compiles DBScript text with CompilationSystem and runs it against the MariaDB test server,
 * checking the printed output. The checks cover SQL mixed with Java-like statements, semicolons
 * inside strings and comments, and errors that report script line numbers. The After method drops
 * the tables that the scripts create, even when a test fails.
 */
package dbtree.dbscript.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dbtree.TestDatabases;
import dbtree.dbscript.DBScript;
import dbtree.dbscript.DefaultDBScriptExecutionContext;
import dbtree.gui.menu.help.DBScriptExampleAction;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;

public class CompilationSystemTest {

	/**
	 * Compiles the script, runs it on a fresh connection and returns everything the script
	 * printed. The PrintStream flushes on each println, and the connection closes even if the run
	 * throws.
	 */
	private static String run(String script) throws Exception {
		DBScript dbScript = CompilationSystem.compileDBScript(script);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Connection connection = TestDatabases.mariadb();
		try {
			dbScript.runScript(new DefaultDBScriptExecutionContext(connection, new PrintStream(bytes, true)));
		} finally {
			connection.close();
		}
		return bytes.toString();
	}

	private static boolean tableExists(String table) throws Exception {
		Connection connection = TestDatabases.mariadb();
		try {
			// The table counts as present when the metadata query for the dbtree_test database
			// returns at least one row.
			return connection.getMetaData().getTables("dbtree_test", null, table, null).next();
		} finally {
			connection.close();
		}
	}

	@After
	public void dropTables() throws Exception {
		Connection connection = TestDatabases.mariadb();
		try {
			Statement statement = connection.createStatement();
			statement.execute("DROP TABLE IF EXISTS temp123");
			statement.execute("DROP TABLE IF EXISTS dbscript_cs_test");
		} finally {
			connection.close();
		}
	}

	@Test
	public void runsTheExampleScript() throws Exception {
		// The example script is a private static field of the help action, so it is read by
		// reflection.
		Field field = DBScriptExampleAction.class.getDeclaredField("CONTENT");
		field.setAccessible(true);
		String[] lines = run((String) field.get(null)).split("\n");
		assertEquals("5 records found:", lines[0]);
		assertEquals("    1: [Pi is approximately 3.14159265]", lines[1]);
		assertEquals("    5: [Hummingbirds cannot walk.]", lines[5]);
		assertEquals("", lines[6]);
		// two random deletes, maybe of the same row
		int left = Integer.parseInt(lines[7].substring(0, lines[7].indexOf(' ')));
		assertTrue(left == 3 || left == 4);
		// Eight lines up to the count, one line for each row left, then two more. For example,
		// with 3 rows left there are 13 lines, and the last is "All Done!". split drops trailing
		// empty strings, so a final newline does not add a line.
		assertEquals(8 + left + 2, lines.length);
		assertEquals("All Done!", lines[lines.length - 1]);
		assertFalse(tableExists("temp123"));
	}

	@Test
	public void leavesStringsAndCommentsAloneAndKeepsLines() throws Exception {
		String script =
			"CREATE TABLE dbscript_cs_test (id int, name varchar(20)); // drop table x;\n" +
			"/* delete from dbscript_cs_test; */\n" +
			"INSERT INTO dbscript_cs_test VALUES (1, 'a;b'), -- it's the first row; the next too\n" +
			"  (2, 'c\"d') // it's the second; \n" +
			";\n" +
			"cursor r = select id, name from dbscript_cs_test order by id;\n" +
			"while (r.next())\n" +
			"\tif (r.getInt(\"id\") > 0) print r.name + \"|\";\n" +
			"println \"; select * from r; // \" + ';';\n" +
			"DROP TABLE dbscript_cs_test;\n";
		// Rows 1 and 2 print "a;b|" and "c\"d|". The println joins the string and ';' into ";
		// select * from r; // ;". None of the quoted or commented semicolons may end a statement.
		assertEquals("a;b|c\"d|; select * from r; // ;\n", run(script));
		// Splitting with -1 keeps trailing empty strings, so a line lost or added at the end also
		// changes the count.
		assertEquals(script.split("\n", -1).length, CompilationSystem.transformer.transformCode(script).split("\n", -1).length);
	}

	@Test
	public void rejectsMalformedScripts() throws Exception {
		try {
			CompilationSystem.compileDBScript("int x = \"a\";\n");
			fail("Java error compiled");
		} catch (CompilationException e) {
		}
		try {
			CompilationSystem.compileDBScript("println 1;\nDELETE FROM t WHERE name = 'x;\n");
			fail("unterminated SQL compiled");
		} catch (CompilationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("line 2"));
		}
	}
}
