/*
 * Checked error whose message says why script compilation failed.
 */
package dbtree.dbscript.compiler;

public class CompilationException extends Exception {
	
	public CompilationException(String message) {
		super(message);
	}
}
