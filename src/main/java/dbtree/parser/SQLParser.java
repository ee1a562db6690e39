/*
 * Finds the first SELECT or FROM keyword in a SQL string, ignoring case, and returns its character
 * offset, or -1 when it is absent. The main and test methods print these offsets for sample
 * strings.
 */
package dbtree.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the positions of SQL keywords.
 */
public class SQLParser {

	public static void main(String[] args) {
		testFindFromIndexMain();
	}

    public static void testFindSelectIndexMain() {
        testFindSelectIndex("select");
        testFindSelectIndex("select * from user");
        testFindSelectIndex(" select * from user");
        testFindSelectIndex("\nselect * from user");
    
    } // End testFindSelectIndexMain
    
    public static void testFindFromIndexMain() {
        // Prints -1 because this string has no FROM.
        testFindFromIndex("select");
    
        testFindFromIndex("select * from user");
        testFindFromIndex(" select * from user");
        testFindFromIndex("\nselect * from user");
        testFindFromIndex("select asdf,sadf,asdf(asfasdf(asdfasdf)), (a+a+a+) from ");
    
    } // End testFindFromIndexMain

    static Pattern findSelectPattern = null;
	public static int findSelectIndex(String sql) {
		// Upper-casing lets one pattern match select, Select or SELECT, and for ASCII text the
		// offsets still point into the caller's string.
		String uSQL = sql.toUpperCase();
		// The pattern is compiled on first use and then reused. The \b word boundaries stop names
		// such as SELECTED from matching.
		if (findSelectPattern == null) findSelectPattern = Pattern.compile("\\bSELECT\\b");
		Matcher matcher = findSelectPattern.matcher(uSQL);
		
		if (matcher.find()) 
			return matcher.start();
		
		return -1;
	} // End findSelectIndex

    static Pattern findFromPattern = null;
	public static int findFromIndex(String sql) {
		String uSQL = sql.toUpperCase();
		// For example, " select * from user" yields 10, because the text before FROM, " select *
		// ", is ten characters long.
		if (findFromPattern == null) findFromPattern = Pattern.compile("\\bFROM\\b");
		Matcher matcher = findFromPattern.matcher(uSQL);
		
		if (matcher.find()) 
			return matcher.start();
		
		return -1;
	} // End findFromIndex
    
    public static void testFindSelectIndex(String sql) {
        System.out.println(findSelectIndex(sql)+": "+sql);
    } // End testFindSelectIndex
    
    public static void testFindFromIndex(String sql) {
        System.out.println(findFromIndex(sql)+": "+sql);
    } // End testFindFromIndex
    
} // End SQLParser
