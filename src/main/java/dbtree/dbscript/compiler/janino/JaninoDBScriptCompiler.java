/*
 * Compiles script text in memory with Janino: the script is wrapped as the body of a runScript
 * method and compiled as a class body implementing DBScript.
 */
package dbtree.dbscript.compiler.janino;

import dbtree.dbscript.DBScript;
import dbtree.dbscript.DBScriptExecutionContext;
import dbtree.dbscript.compiler.CompilationException;
import dbtree.dbscript.compiler.DBScriptCompiler;

import java.io.StringReader;

import org.codehaus.janino.ClassBodyEvaluator;
import org.codehaus.janino.Scanner;

public class JaninoDBScriptCompiler implements DBScriptCompiler {

	public DBScript compileDBScript(String script) throws CompilationException {
		String code = getCode(script);
		try {
			return createDBScript(code);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CompilationException("An error occured while compiling your script");
		}
	}
	
	private DBScript createDBScript(String src) throws Exception {
		StringReader reader = new StringReader(src);
		String className = "DBScript_" + System.currentTimeMillis(); 
		// Using the loader that defined DBScriptExecutionContext lets the generated class see the
		// dbtree types it imports.
		return (DBScript) ClassBodyEvaluator.createFastClassBodyEvaluator(new Scanner(null,reader), className, null, new Class[] {DBScript.class}, DBScriptExecutionContext.class.getClassLoader());
	}
	
	private String getCode(String script) {
		StringBuffer b = new StringBuffer();
		b.append("import java.sql.*;\n");
		b.append("import java.io.PrintStream;\n");
		b.append("import java.util.*;\n");
		b.append("import dbtree.dbscript.DBScript;\n");
		b.append("import dbtree.dbscript.DBScriptExecutionContext;\n");
		b.append("import dbtree.dbscript.util.PreparedStatementRunner;\n");
		// Declares connection and out as locals, so the script can use them without going through
		// context.
		b.append("public void runScript(DBScriptExecutionContext context) throws SQLException {\n");
		b.append("\tConnection connection = context.getConnection();\n");
		b.append("\tPrintStream out = context.getOut();\n");
		b.append(script);
		// The newline keeps a trailing line comment in the script from swallowing the closing
		// brace.
		b.append("\n}");
		return b.toString();
	}
}
