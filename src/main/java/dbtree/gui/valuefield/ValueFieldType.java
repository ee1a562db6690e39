/*
 * One way of entering a column value, offered by ValueField's combo box under its toString label.
 */
package dbtree.gui.valuefield;

public interface ValueFieldType {

	public boolean representsNull();
	
	public boolean useValue();
	
	public Object getValue();
	
	public void setValue(Object value);

	public void setName(String name);
	
	public String getName();
	
	public void clear();

	public void requestFocus();
	
	public String toString();
	
}
