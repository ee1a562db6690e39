package dbtree.wbscript;

/**
 * A named, typed variable; getVariableType tells which class getValue must be cast to.
 */
public interface Variable {
	/**
	 *
	 * @return VariableType of this Variable
	 */
	VariableType getVariableType();

	/**
	 *
	 * @return name of this Variable
	 */
	String getName();

	/**
	 * @return long value of this Variable
	 */
	Long getId();

	/**
	 * Needs to be Downcast depending on variable type
	 * @return value of this Variable
	 */
	Object getValue();

}
