package dbtree.wbscript;

/**
 * Exposes only the workbook's VariableStore; variables are reached through it.
 */
public interface WBContext {
		VariableStore getVariableStore();
		//get a varible store for the workbook.

}
