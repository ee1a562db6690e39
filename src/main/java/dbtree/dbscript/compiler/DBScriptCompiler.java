/*
 * Contract for turning script text into a runnable DBScript, or failing with CompilationException.
 */
package dbtree.dbscript.compiler;

import dbtree.dbscript.DBScript;

public interface DBScriptCompiler {
	
	public DBScript compileDBScript(String script) throws CompilationException;
}
