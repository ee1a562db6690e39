/*
 * Defines a fixed set of variable kinds. Each kind pairs an Integer key with a java.sql.Types code
 * and a display name, and adds itself to a static map when it is built so that getVariableType can
 * find it by key.
 */
package dbtree.wbscript;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class VariableType {

	/**
	 * This must be declared above the constants, because static fields are set in order and the
	 * constructors' put would otherwise hit a null map.
	 */
	private static Map keyToObject = new HashMap();
	public static final VariableType INTEGER = new VariableType(0, Types.INTEGER, "Integer");
	public static final VariableType STRING = new VariableType(1, Types.VARCHAR, "String");
	public static final VariableType DATE = new VariableType(2, Types.DATE, "Date");

	public static final VariableType CURSOR = new VariableType(3, -1, "Cursor");

	/**
	 * Look up with an Integer key, for example Integer 2, which returns DATE. Any unknown key
	 * throws IllegalArgumentException.
	 */
	public static VariableType getVariableType(Object key) {
		VariableType vt = (VariableType)keyToObject.get(key);
		if (vt==null)
			throw new IllegalArgumentException("VariableType {"+key+"] is unkosnw.");
		return vt;
	}

	private Object key;
	private int sqlType;
	private String name;

	private VariableType(int key, int sqlType, String name) {
		this(new Integer(key), sqlType, name);
	}

	private VariableType(Object key, int sqlType, String name) {
		this.key = key;
		this.sqlType = sqlType;
		this.name = name;
		keyToObject.put(key, this);
	}

	public Object getKey() {return key;}

	public String getName() {return name;}

	/**
	 * Equality is identity, which is enough because the private constructors allow only the four
	 * constants.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		return false;
	}

}
