/*
 * A text field used as a value field type: its value is the typed text, and a null value is shown
 * as empty text. Its name, "Value" unless set, is also what toString returns.
 */
package dbtree.gui.valuefield;

import javax.swing.JTextField;

public class ValueFieldTypeTextValue extends JTextField implements ValueFieldType {

	String name = "Value";
	
	public ValueFieldTypeTextValue() {
		super();
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean representsNull() {
		return false;
	}
	
	public boolean useValue() {
		return true;
	}
	
	public Object getValue() {
		return getText();
	}
	
	public void setValue(Object value) {
		// After setting null, getValue returns "" rather than null.
		setText(value == null ? "" : value.toString());
	}

	public void clear() {
		setText("");
	}
	
	public void requestFocus() {
		super.requestFocus();
		// Selecting all after focusing lets typing replace the whole old value.
		selectAll();
	}

	public String toString() {
		return name;
	}
	
}
