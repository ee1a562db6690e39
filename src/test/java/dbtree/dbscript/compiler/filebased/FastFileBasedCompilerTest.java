/*
 * Checks the two file-based DBScript compilers. FastFileBasedCompiler compiles a transformed
 * script using a configuration held in a static field. FileBasedCompiler writes into a template
 * folder set by static fields, which the test points at a temporary folder and then restores.
 */
package dbtree.dbscript.compiler.filebased;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dbtree.TestDatabases;
import dbtree.configuration.DBTreeConfiguration;
import dbtree.dbscript.DBScript;
import dbtree.dbscript.DefaultDBScriptExecutionContext;
import dbtree.dbscript.compiler.CompilationException;
import dbtree.dbscript.transformer.TransformerImplementation1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.After;
import org.junit.Test;

public class FastFileBasedCompilerTest {

	@After
	public void forgetConfiguration() {
		// config is static, so clearing it keeps one test's configuration out of the others.
		FastFileBasedCompiler.config = null;
	}

	@Test
	public void compilesATransformedScriptIntoTheTemplate() throws Exception {
		DBTreeConfiguration config = new DBTreeConfiguration();
		config.setTempDirectory(Files.createTempDirectory("dbscript").toFile().getAbsolutePath());
		// Java 17 has no tools.jar: javac's Main comes from the running JDK through the parent class loader
		config.setToolsJar(new File(System.getProperty("java.home"), "lib/tools.jar").getAbsolutePath());
		FastFileBasedCompiler.config = config;
		TransformerImplementation1 transformer = new TransformerImplementation1();

		DBScript dbScript = new FastFileBasedCompiler().compileDBScript(transformer.transformCode(
			"cursor c = select 6 * 7 answer;\nc.next();\nprintln \"answer: \" + c.answer;\n"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Connection connection = TestDatabases.mariadb();
		try {
			dbScript.runScript(new DefaultDBScriptExecutionContext(connection, new PrintStream(bytes, true)));
		} finally {
			connection.close();
		}
		assertEquals("answer: 42\n", bytes.toString());

		try {
			// Assigning a string to an int must surface as a CompilationException, not as a null
			// script.
			new FastFileBasedCompiler().compileDBScript(transformer.transformCode("int x = \"a\";\n"));
			fail("Java error compiled");
		} catch (CompilationException e) {
		}
		FastFileBasedCompiler noJavac = new FastFileBasedCompiler();
		noJavac.mainClass = Object.class; // has no compile method
		try {
			noJavac.compileDBScript(transformer.transformCode("println 1;\n"));
			fail("no script and no error");
		} catch (CompilationException e) {
		}
	}

	/** The file based compiler reports javac's errors, however much javac writes, in a folder whose path has a space. */
	@Test(timeout = 60000)
	public void fileBasedCompilerReportsManyErrors() throws Exception {
		// The template paths are static and shared, so the old values are kept for the finally
		// block.
		String dir = FileBasedCompiler.TEMPLATE_DIR;
		String template = FileBasedCompiler.TEMPLATE_FILENAME;
		// The prefix contains a space, so the compiler must handle a path with a space in it.
		FileBasedCompiler.TEMPLATE_DIR = Files.createTempDirectory("file based").toFile().getAbsolutePath() + File.separator;
		FileBasedCompiler.TEMPLATE_FILENAME = FileBasedCompiler.TEMPLATE_DIR + "DBScriptTemplate.java";
		// The template is copied from the classpath into the new folder under the same file name.
		Files.copy(getClass().getResourceAsStream("/" + template), new File(FileBasedCompiler.TEMPLATE_FILENAME).toPath());
		StringBuffer script = new StringBuffer();
		for (int i = 0; i < 100; i++) {
			// 100 lines, each assigning a 2000-character string to an int.
			script.append("int x").append(i).append(" = \"").append("a".repeat(2000)).append("\";\n");
		}
		try {
			new FileBasedCompiler().compileDBScript(script.toString());
			fail("Java errors compiled");
		} catch (CompilationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("incompatible types"));
			// javac quotes each offending source line, so 100 such errors give far more than
			// 100000 characters.
			assertTrue(e.getMessage().length() > 100000);
		} finally {
			FileBasedCompiler.TEMPLATE_DIR = dir;
			FileBasedCompiler.TEMPLATE_FILENAME = template;
		}
	}
}
