/*
 * Named search kinds. The Tables tab offers TABLE and VIEW and compares the chosen one to these
 * shared instances by identity.
 */
package dbtree.gui.search;

public class SearchType extends brisavan.util.Enum {
	public static SearchType TABLE = new SearchType("Table");
	public static SearchType VIEW = new SearchType("View");
	public static SearchType PROCEDURE = new SearchType("Procedure");
	public static SearchType FUNCTION = new SearchType("Function");
	
	public SearchType(String type) {
		super(type);
	}
}
