package dbtree.gui.valuefield;

/**
 * Text put into the SQL exactly as typed, rather than bound as a value.
 */
public class ValueFieldTypeExactText extends ValueFieldTypeTextValue {

	public ValueFieldTypeExactText() {
		super();
		setName("Exact Value");
	}

	/**
	 * False: the typed text goes into the SQL as it stands instead of being bound.
	 */
	public boolean useValue() {
		return false;
	}
	
}
