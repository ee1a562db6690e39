/*
 * Template for a DBScript class: the code placed at the body marker runs inside runScript, with
 * the context's connection and output stream in scope as connection and out.
 */
import java.sql.*;
import java.io.PrintStream;
import java.util.*;
import dbtree.dbscript.DBScript;
import dbtree.dbscript.DBScriptExecutionContext;
import dbtree.dbscript.util.PreparedStatementRunner;

public class <classname> implements DBScript {
	
	public void runScript(DBScriptExecutionContext context) throws SQLException {
		Connection connection = context.getConnection();
		PrintStream out = context.getOut();
<code>
	}
}
