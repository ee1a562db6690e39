/*
 * Keeps script variables keyed by their names, so lookups, existence checks and listings all go
 * through one map.
 */
package dbtree.script;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VariableStore {

	private Map nameToVariable = new HashMap();

	public int size() {
		return nameToVariable.size();
	} // End size
	
	public void addVariable(Variable variable) {
		// A variable whose name is already stored replaces the earlier one, so each name maps to
		// at most one variable.
		nameToVariable.put(variable.getName(), variable);
	} // End addVariable

	/**
	 * Returns null when no variable has this name.
	 */
	public Variable getVariable(String name) {
		return (Variable) nameToVariable.get(name);
	} // End getVariable

	/**
	 * HashMap iteration order is unspecified, so variables and names come back in no fixed order.
	 */
	public Iterator getVariables() {
		return nameToVariable.values().iterator();
	} // End getVariables
	
	public Iterator getVariableNames() {
		return nameToVariable.keySet().iterator();
	} // End getVariableNames

	public boolean containsVariable(String name) {
		return nameToVariable.containsKey(name);
	} // End containsVariable

} // End VariableStore
