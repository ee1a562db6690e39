/*
 * Declares the one step that turns script text into code, with failures reported as
 * CompilationException.
 */
package dbtree.dbscript.transformer;

import dbtree.dbscript.compiler.CompilationException;

public interface Transformer {
	
	public String transformCode(String script) throws CompilationException;
}
