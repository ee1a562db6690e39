/*
 * Compiles script text by filling a Java source template, writing the source next to the template
 * in a directory relative to the working directory, compiling it with an external javac process,
 * and loading the class from that directory. The generated source and class files are left in
 * place, and javac's classpath is the fixed relative folder classes.
 */
package dbtree.dbscript.compiler.filebased;

import brisavan.util.StringUtils;

import dbtree.dbscript.DBScript;
import dbtree.dbscript.compiler.CompilationException;
import dbtree.dbscript.compiler.DBScriptCompiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

public class FileBasedCompiler implements DBScriptCompiler {
	
	static String TEMPLATE_DIR = "resources/filebasedcompiler/";
	static String TEMPLATE_FILENAME = TEMPLATE_DIR + "DBScriptTemplate.java";
	
	static String CLASSNAME_PREFIX = "FileBasedComiler_DBScript";
	
	/**
	 * Shared counter that numbers generated classes 0, 1, 2 and so on; it restarts at 0 in each
	 * JVM, so later runs overwrite earlier files of the same name.
	 */
	static int classCount = 0;
	
	public DBScript compileDBScript(String script) throws CompilationException {
		StringBuffer templateCode = new StringBuffer();
		try {
			BufferedReader in = new BufferedReader(new FileReader(TEMPLATE_FILENAME));
			String s = null;
			while ((s = in.readLine()) != null) {
				templateCode.append(s);
				templateCode.append("\n");
			}
			in.close();
		} catch (IOException e) {
			throw new CompilationException("An error occured while trying to read in the template code.");
		}
		String className = CLASSNAME_PREFIX + (classCount++);
		
		StringUtils.replaceString(templateCode,"<classname>",className);
		StringUtils.replaceString(templateCode,"<code>",script);
		
		try {
			PrintStream out = new PrintStream(new FileOutputStream(TEMPLATE_DIR + className + ".java"));
			out.print(templateCode.toString());
			out.close();
		} catch (IOException e) {
			throw new CompilationException("An error occured while trying to save the code.");
		}
		
		Runtime runtime = Runtime.getRuntime();
		
		try {
			
			File sourceFile = new File(TEMPLATE_DIR + className + ".java");
			System.out.println("javac -classpath classes " + sourceFile.getAbsolutePath() + "\r\n");
			// The relative classpath classes means that the generated code resolves project types
			// against a classes folder in the working directory.
			Process p = runtime.exec(new String[] {"javac", "-classpath", "classes", sourceFile.getAbsolutePath()});
			// Closing stdin tells javac that no input is coming.
			p.getOutputStream().close();
			// read javac's errors before waiting, so that it never blocks on a full pipe
			StringBuffer b = new StringBuffer();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String s = null;
			while ((s = in.readLine()) != null) {
				b.append(s);
				b.append("\n");
			}
			int exitCode = p.waitFor();
			System.out.println("exitCode: " + exitCode);
			// A non-zero exit code means javac reported errors; the collected stderr text is
			// echoed and becomes the exception message.
			if (exitCode != 0) {
				System.out.print(b);
				throw new CompilationException(b.toString());
			}
			URLClassLoader loader = new URLClassLoader(new URL[] { new File(TEMPLATE_DIR).toURL()});
			return (DBScript) loader.loadClass(className).newInstance();
		} catch (Exception e) {
			if (e instanceof CompilationException) {
				throw (CompilationException) e;
			}
			e.printStackTrace();
			throw new CompilationException(e.toString());
		}
	}
}
