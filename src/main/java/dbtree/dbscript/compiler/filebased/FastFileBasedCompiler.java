/*
 * Compiles script text by placing it in a Java source template, writing that source to the
 * configured temp directory, running javac through reflection on the tools jar, and loading the
 * resulting class with a new class loader. The static config must be assigned before any call,
 * because both the temp directory and the tools jar path come from it. The javac entry class is
 * looked up once per compiler instance and cached; the generated .java and .class files are
 * deleted once loading finishes or fails.
 */
package dbtree.dbscript.compiler.filebased;

import brisavan.util.StringUtils;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.dbscript.DBScript;
import dbtree.dbscript.compiler.CompilationException;
import dbtree.dbscript.compiler.DBScriptCompiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class FastFileBasedCompiler implements DBScriptCompiler {
	
	public static DBTreeConfiguration config = null;
	
	static String TEMPLATE_DIR = "resources/filebasedcompiler/";
	static String TEMPLATE_FILENAME = TEMPLATE_DIR + "DBScriptTemplate.java";
	
	static String CLASSNAME_PREFIX = "FileBasedComiler_DBScript";
	
	/**
	 * Cached javac entry class; it is null until the first compile on this instance loads it from
	 * the tools jar.
	 */
	Class mainClass = null;
	
	public DBScript compileDBScript(String script) throws CompilationException {
		StringBuffer templateCode = new StringBuffer();
		File sourceFile = null;
		File classFile = null;
		
		try {
			// Looks for the template on the system classpath first, and falls back to the same
			// relative path on disk.
			InputStream fin = ClassLoader.getSystemResourceAsStream(TEMPLATE_FILENAME);
			if (fin == null) {
				fin = new FileInputStream(TEMPLATE_FILENAME);
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(fin));
			String s = null;
			while ((s = in.readLine()) != null) {
				templateCode.append(s);
				templateCode.append("\n");
			}
			in.close();
		} catch (IOException e) {
			throw new CompilationException("An error occured while trying to read in the template code.");
		}
		// A time-based name keeps compiles made in different milliseconds apart, so each one loads
		// as a new class.
		String className = CLASSNAME_PREFIX + System.currentTimeMillis();
		
		// Makes the path absolute and ends it with a separator, so file names can be appended
		// directly.
		String TEMP_DIR = new File(config.getTempDirectory()).getAbsolutePath();
		if (!TEMP_DIR.endsWith(File.separator)) {
			TEMP_DIR += File.separator;
		}
		
		sourceFile = new File(TEMP_DIR + className + ".java");
		classFile = new File(TEMP_DIR + className + ".class");
		
		
		sourceFile.deleteOnExit();
		classFile.deleteOnExit();
		
		
		
		StringUtils.replaceString(templateCode,"<classname>",className);
		StringUtils.replaceString(templateCode,"<code>",script);
		
		try {
			PrintStream out = new PrintStream(new FileOutputStream(TEMP_DIR + className + ".java"));
			out.print(templateCode.toString());
			out.close();
		} catch (IOException e) {
			throw new CompilationException("An error occured while trying to save the code.");
		}
		
		Runtime runtime = Runtime.getRuntime();
		
		try {
			Method main = null;
			try {
				if (mainClass == null) {
					URL url = new File(config.getToolsJar()).toURL();
					URLClassLoader classLoader = new URLClassLoader(new URL[]{url});
					mainClass = classLoader.loadClass("com.sun.tools.javac.Main");
				}
				main = mainClass.getDeclaredMethod("compile",new Class[] {String[].class,PrintWriter.class});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String args[] = {"-classpath",System.getProperty("java.class.path"),sourceFile.getAbsolutePath()};
			
			StringWriter errors = new StringWriter();
			PrintWriter writer = new PrintWriter(errors);
			// compile returns javac's exit code; a non-zero code means errors, and the text
			// collected in the StringWriter becomes the exception message.
			int code = ((Integer) main.invoke(null,new Object[] {args,writer})).intValue();
			if (code != 0) {
				throw new CompilationException(errors.toString());
			}
			
			URLClassLoader loader = new URLClassLoader(new URL[] { new File(TEMP_DIR).toURL()});
			return (DBScript) loader.loadClass(className).newInstance();
		} catch (Exception e) {
			// Rethrows javac's own message instead of wrapping it a second time.
			if (e instanceof CompilationException) {
				throw (CompilationException) e;
			}
			e.printStackTrace();
			throw new CompilationException(e.toString());
		} finally {
			if (sourceFile != null) {
				sourceFile.delete();
			}
			if (classFile != null) {
				classFile.delete();
			}
		}
	}
}
