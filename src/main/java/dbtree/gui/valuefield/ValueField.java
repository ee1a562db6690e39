/*
 * A panel for entering one column's value: a combo box of ValueFieldType options sits on the left
 * and the selected option's editor sits in the center. The constructor chooses which options to
 * offer from the SQL type and nullability. Changing the combo selection swaps the center component
 * through setActiveValueField. getValue turns the selected option's text into a Long, a Double or
 * a String, depending on the SQL type and the scale set beforehand.
 */
package dbtree.gui.valuefield;

import brisavan.util.ArraysUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ValueField extends JPanel {

	/**
	 * Holds a java.sql.Types constant, replaced in the constructor.
	 */
	int sqlType = -1;
	
	int scale = 0;
	
	String columnName = null;
	
	JComboBox cmbValueType = null;
	
	DefaultComboBoxModel valueFieldTypes = new DefaultComboBoxModel();
	
	/**
	 * Columns of these types get the date editor as their value option and no Exact Value option.
	 */
	int[] DATE_SQL_TYPES = new int[] {Types.DATE,Types.TIME,Types.TIMESTAMP};
	
	public ValueField(int sqlType,boolean isNullable) {
		super(new BorderLayout());
		this.sqlType = sqlType;
		
		cmbValueType = new JComboBox(valueFieldTypes);
		
		boolean isDate = ArraysUtil.contains(DATE_SQL_TYPES,sqlType);
		
		
		// activate the value field types based on the sql type
		if (isDate)
			addValueFieldType(new ValueFieldTypeDateAndTime(),"Value");
		else
			addValueFieldType(new ValueFieldTypeTextValue(),"Value");
		// The option order sets what getValueFieldType returns: text columns get Value, then Null
		// if nullable, then Exact Value. Exact Value is therefore index 2 on a nullable column but
		// index 1 otherwise.
		if (isNullable)
			addValueFieldType(new ValueFieldTypeNull(),"Null");
		if (!isDate)
			addValueFieldType(new ValueFieldTypeExactText(),"Exact Value");
		
		Dimension d = cmbValueType.getPreferredSize();
		// The combo's preferred height is forced to 10. BorderLayout takes the tallest of its
		// regions, so the panel's height follows the center editor.
		d.height= 10;
		cmbValueType.setPreferredSize(d);
		cmbValueType.addActionListener(new MyActionListener());
		add(cmbValueType,BorderLayout.WEST);
		
		// DefaultComboBoxModel selects the first element added, so the panel opens showing the
		// Value option.
		setActiveValueField();
	}
	
	public ValueFieldType getSelectedValueFieldType() {
		return (ValueFieldType)cmbValueType.getSelectedItem();
	}
	
	/**
	 * Any type added must also be a JComponent, because setActiveValueField casts the selected one
	 * to place it in the panel.
	 */
	public void addValueFieldType(ValueFieldType type) {
		valueFieldTypes.addElement(type);
	}
	
	public void addValueFieldType(ValueFieldType type,String name) {
		// The name is set before adding because the shown types return it from toString, which the
		// combo displays.
		type.setName(name);
		valueFieldTypes.addElement(type);
	}
	
	public void requestFocusForInput() {
		getSelectedValueFieldType().requestFocus();
	}
	
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public void setScale(int scale) {
		this.scale = scale;
	}
	
	public int getScale() {
		return scale;
	}
	
	public int getValueFieldType() {
		return cmbValueType.getSelectedIndex();
	}
	
    public int getSQLType() {
        return sqlType;
    }
	
	private static final int[] STRING_TYPES = new int[] {Types.CHAR,Types.VARCHAR,Types.CLOB,Types.LONGVARCHAR};
	
	private static final int[] NUMBER_TYPES = new int[] {Types.BIGINT,Types.DECIMAL,Types.DOUBLE,Types.FLOAT,Types.INTEGER,Types.NUMERIC,Types.REAL,Types.SMALLINT,Types.TINYINT};

	public Object getValue() throws SQLException {
		ValueFieldType type = getSelectedValueFieldType();
		Object value = type.getValue();
		// A null-representing option's value is returned unconverted; for ValueFieldTypeNull that
		// is null.
		if (type.representsNull()) {
			return value;
		} else {
			// Any non-String value, including null, yields null.
			if (value instanceof String) {
				String s = value.toString();
				if (ArraysUtil.contains(NUMBER_TYPES,sqlType)) {
					try {
						// A positive scale gives a Double and zero gives a Long. On DECIMAL scale
						// 2, "3.5" becomes 3.5; on INTEGER scale 0, "3.5" fails and "42" becomes
						// 42.
						if (getScale()>0) {
							return new Double(s);
						} else {
							return new Long(s);
						}
					} catch (Exception e) {
						throw new SQLException("Unrecogonized number format for column ["+getColumnName()+"].");
					}
				} else {
					return s;
				}
			} else {
				return null;
			}
		}
	}

	public void setValue(Object value) {
		
	}

	/**
	 * Selects the first option that represents null. A non-nullable field has none, so nothing
	 * changes.
	 */
	public void setNull() {
		for (int i=0,size=valueFieldTypes.getSize();i<size;i++) {
			ValueFieldType type = (ValueFieldType)valueFieldTypes.getElementAt(i);
			if (type.representsNull()) {
				cmbValueType.setSelectedIndex(i);
				setActiveValueField();
				return;
			}
		}
	}

	public void clear() {
		// Clears every option, not just the selected one, so switching options later shows no
		// leftover input.
		for (int i=0,size=(valueFieldTypes.getSize());i<size;i++) 
			((ValueFieldType)valueFieldTypes.getElementAt(i)).clear();
	}
	
	private void setActiveValueField() {
		for (int i=0;i<getComponentCount();i++) {
			if (getComponent(i) instanceof ValueFieldType) {
				// The decrement re-checks the same index after removal, so the next child, shifted
				// down by one, is not skipped. The combo stays because it is not a ValueFieldType.
				remove(i--);
			}
		}
		
		add((JComponent)getSelectedValueFieldType(),BorderLayout.CENTER);
		// The panel is revalidated and repainted so the swapped editor is laid out and shown at
		// once.
		invalidate();
		validate();
		repaint();
	}

	class MyActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			setActiveValueField();
		}
		
	}
	
}
