/*
 * A disabled text field showing "<null>" that stands for SQL NULL. It reports representsNull as
 * true and returns null from getValue. ValueField.setNull finds it by that flag and selects it,
 * and ValueField.getValue returns its null unconverted.
 */
package dbtree.gui.valuefield;

import javax.swing.JTextField;

public class ValueFieldTypeNull extends JTextField implements ValueFieldType {

	String name = "Null";
	
	public ValueFieldTypeNull() {
		super("<null>");
		setEnabled(false);
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean representsNull() {
		return true;
	}
	
	public boolean useValue() {
		return false;
	}
	
	public boolean useExactText() {
		return true;
	}
	
	public Object getValue() {
		return null;
	}
	
	public void setValue(Object value) {
		// There is no value to set on a fixed null, so any call fails with
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("");
	}

	/**
	 * Kept empty rather than calling setValue, so ValueField.clear can visit this option without
	 * triggering the exception.
	 */
	public void clear() {
		// do nothing
	}
	
	public void requestFocus() {
		super.requestFocus();
		selectAll();
	}

	public String toString() {
		return name;
	}
	
}
