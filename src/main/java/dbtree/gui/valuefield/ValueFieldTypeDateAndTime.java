/*
 * Enters a date as month, day and year text fields in one row separated by slash labels.
 * ValueField offers it as the Value option for DATE, TIME and TIMESTAMP columns. It never
 * represents null, and its name, shown through toString, defaults to the label ValueField assigns.
 */
package dbtree.gui.valuefield;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ValueFieldTypeDateAndTime extends JPanel implements ValueFieldType{

	JTextField txtMonth = new JTextField(2);
	JTextField txtDay = new JTextField(2);
	JTextField txtYear = new JTextField(4);

	
	String name="Value";
	
	public ValueFieldTypeDateAndTime() {
		// Zero horizontal and vertical gaps keep the fields and slashes tightly together.
		super(new FlowLayout(FlowLayout.LEFT,0,0));
		add(txtMonth);
		add(new JLabel("/"));
		add(txtDay);
		add(new JLabel("/"));
		add(txtYear);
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
		return null;
	}

	public void setValue(Object value) {
		
	}

	public void clear() {
		setValue("");
	}

	public void requestFocus() {
		// Focus goes to the month field, the first in the row.
		txtMonth.requestFocus();
	}

	public String toString() {
		return name;
	}
	
	
	
}
