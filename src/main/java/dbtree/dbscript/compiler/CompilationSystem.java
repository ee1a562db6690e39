/*
 * Compiles script source in two steps: the shared static transformer rewrites the text, then the
 * shared Janino-backed compiler turns the rewritten text into a DBScript.
 */
package dbtree.dbscript.compiler;

import dbtree.dbscript.DBScript;
import dbtree.dbscript.compiler.janino.JaninoDBScriptCompiler;
import dbtree.dbscript.transformer.Transformer;
import dbtree.dbscript.transformer.TransformerImplementation1;

public class CompilationSystem {
	
	static DBScriptCompiler compiler = new JaninoDBScriptCompiler();
	static Transformer transformer = new TransformerImplementation1();
	
	public static DBScript compileDBScript(String script) throws CompilationException {
		String transformedScript = transformer.transformCode(script);
		return compiler.compileDBScript(transformedScript);
	}
}
