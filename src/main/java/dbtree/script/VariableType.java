/*
 * Defines a fixed set of variable kinds, each able to turn a text value into a Java object, and
 * looks a kind up by its short key. Each constant registers itself in the static map as it is
 * constructed.
 */
package dbtree.script;

import java.util.HashMap;
import java.util.Map;

public abstract class VariableType {
	/**
	 * This must be declared before the constants: static fields initialise in textual order, so
	 * the map has to exist when each constructor calls put.
	 */
	private static Map map = new HashMap();

	public final static VariableType getVariableType(String key) {
		VariableType v = (VariableType) map.get(key);
		// An unknown key fails here instead of returning null; only int, double and string are
		// registered.
		if (v == null) throw new IllegalArgumentException(
				"VariableType with key of ["+key+"] does not exist.");
		
		return v;
	} // End getVariableType

	public final static VariableType INTEGER = new VariableType("int","Integer", Long.class) {
		public Object newInstance(String s) { 
			// The int kind is backed by Long, so values beyond the int range parse; text that is
			// not a whole number throws NumberFormatException.
			return new Long(s);
	
		} // End newInstance
	}; // End INTEGER
	
	public final static VariableType DOUBLE = new VariableType("double","Double", Double.class) {
		public Object newInstance(String s) { 
			return new Double(s);
		} // End newInstance
	}; // End DOUBLE

	public final static VariableType STRING = new VariableType("string","String", String.class) {
		public Object newInstance(String s) {
			// Trims, then drops one leading and one trailing single quote: " 'abc' " becomes abc,
			// and a lone quote becomes the empty string.
			s = s.trim();
			
			if (s.startsWith("\'")) 
				s = s.substring(1);
			
			if (s.endsWith("\'")) 
				s = s.substring(0,s.length()-1);
			
			return s;
		} // End newInstance
	}; // End STRING
	
	private String key;
	private String name;
	private Class typeClass;
	
	/**
	 * Being private, the constructor lets only the constants declared here create kinds.
	 */
	private VariableType(String key, String name, Class typeClass) {
		this.key = key;
		this.name = name;
		this.typeClass = typeClass;
		
		map.put(key,this);
	} // End VariableType
	
	public String getKey() { return key; }
	public String getName() { return name; }
	public Class getTypeClass() { return typeClass; }
	
	public abstract Object newInstance(String s);
} // End VariableType
