/*
 * Gives access to stored variables by position and creates new ones from a type string.
 */
package dbtree.wbscript;

public interface VariableStore {

		int getVariableCount();
		Variable getVariable(int variableNumer);
		Variable createNewVariable(String varType);

}
