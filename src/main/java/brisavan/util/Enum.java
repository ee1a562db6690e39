/*
 * Keeps a static registry that maps each subclass to its instances by key, filled as each instance
 * is constructed. It serves lookups by class and key, and listings of all instances of a class.
 */
package brisavan.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for enumerated types identified by a key. Each instance
 * registers itself under its class and key, and instances are compared
 * by identity only.
 */
abstract public class Enum {

	private String key = null;

	protected Enum(String key) {
		this.key = key;
		// Registration runs before the subclass constructor body and is keyed by getClass(), so an
		// instance of an anonymous subclass is filed under that subclass, not the declaring one.
		addToEnumeration(this);
	}

	public String getKey() {
		return this.key;
	}

	public String toString() {
		return this.key;
	}

	public boolean equals(Object o) {
		return (o == this);
	}

	// Registry: enum class -> (key -> instance)
	private static Map classToEnums = new HashMap();

	private static void addToEnumeration(Enum e) {
		Class clazz = e.getClass();
		Map enums = (Map) classToEnums.get(clazz);
		if (enums == null) {
			enums = new HashMap();
			classToEnums.put(clazz, enums);
		}
		// A second instance with the same class and key replaces the first in the registry; the
		// first stays usable but can no longer be looked up.
		enums.put(e.key, e);
	}

	/**
	 * Returns null for an unknown key or a class with nothing registered; unlike the listing
	 * methods, it does not check that clazz is an Enum.
	 */
	public static Enum getEnumFromKey(Class clazz, String key) {
		Map enums = (Map) classToEnums.get(clazz);
		return (enums == null) ? null : (Enum) enums.get(key);
	}

	public static Iterator getEnumerationValuesIterator(Class clazz) {
		if (!Enum.class.isAssignableFrom(clazz))
			throw new IllegalArgumentException("Class [" + clazz.getName()
					+ "] is not an Enum");
		Map enums = (Map) classToEnums.get(clazz);
		// The iterator walks the live map values in no fixed order, while the list method returns
		// a copy.
		return (enums == null) ? Collections.EMPTY_LIST.iterator() : enums
				.values().iterator();
	}

	public static List getEnumerationValuesList(Class clazz) {
		if (!Enum.class.isAssignableFrom(clazz))
			throw new IllegalArgumentException("Class [" + clazz.getName()
					+ "] is not an Enum");
		Map enums = (Map) classToEnums.get(clazz);
		return (enums == null) ? new ArrayList() : new ArrayList(enums
				.values());
	}

}
