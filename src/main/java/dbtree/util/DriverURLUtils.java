package dbtree.util;

import java.util.HashSet;
import java.util.Set;

public class DriverURLUtils
{
	/**
	 * Must hold exactly the strings getURLTemplateForDriver returns, or isTemplateURL will not
	 * recognise them.
	 */
	private static Set<String> TEMPLATES = new HashSet<String>();

	static {
		Set<String> s = TEMPLATES;
		s.add("jdbc:mysql://host:port(3306)/databasename");
		s.add("jdbc:postgresql://host:port(5432)/database");
		s.add("jdbc:oracle:drivertype@database");
		s.add("jdbc:db2://server:port(446)/dbname");
		s.add("jdbc:microsoft:sqlserver://host:port(1433);databasename=name");
		s.add("jdbc:firebirdsql:host/port(3050):database");
	} // End static

	/**
	 * Returns a URL template for the given classname. There are
	 * some known URL templates and the classname can be matched
	 * to those templates.
	 */
	public static String getURLTemplateForDriver(String classname) {
		// Checks run in this order and match case-sensitive substrings; the first hit wins. A null
		// classname throws.
		if (classname.contains("mysql")) {
			return "jdbc:mysql://host:port(3306)/databasename";
			
		} else if (classname.contains("postgresql")) {
			return "jdbc:postgresql://host:port(5432)/database";
			
		} else if (classname.contains("oracle")) {
			return "jdbc:oracle:drivertype@database";

		} else if (classname.contains("db2")) {
			return "jdbc:db2://server:port(446)/dbname";

		} else if (classname.contains("sqlserver")) {
			return "jdbc:microsoft:sqlserver://host:port(1433);databasename=name";

		} else if (classname.contains("firebirdsql")) {
			return "jdbc:firebirdsql:host/port(3050):database";

		} else if (classname.contains("derby")) {
			
		} else if (classname.contains("hsqldb")) {

		}
		
		// Drivers that match no template get null.
		return null;
	} // End getURLTemplateForDriver

	/**
	 * Returns whether the url was a template in the default templates.
	 */
	public static boolean isTemplateURL(String url) {
		// Needs an exact match, so a template with its placeholders filled in returns false.
		return TEMPLATES.contains(url);
	} // End isTemplateURL

} // End DriverURLUtils
