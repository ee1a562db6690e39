/*
 * Returns a java.util.logging Logger named after the given class's fully qualified name.
 */
package dbtree.logging;

import java.util.logging.Logger;

public class LogFactory {

	public static Logger getLogger(Class clazz) {
		return Logger.getLogger(clazz.getName());
	}
}
