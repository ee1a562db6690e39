package dbtree.script;

public interface Variable {

	/**
	 * The only member: a variable is known here by its name alone.
	 */
	public String getName();

} // End Variable
