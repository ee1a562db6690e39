/*
 * Contract for a named callable that acts on context and arguments.
 */
package dbtree.dbscript;

public interface DBProcedure {
	
	public String getProcedureName();
	
	public void runProcedure(DBScriptExecutionContext context,Object[] arguments);
}
