package dbtree.script;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Checks that a variable added to a VariableStore is found again, as the same instance, by name.
 */
public class VariableStoreTest {

	@Test
	public void findsAnAddedVariableByName() {
		Variable variable = () -> "x";
		VariableStore store = new VariableStore();
		store.addVariable(variable);
		assertSame(variable, store.getVariable("x"));
	}
}
