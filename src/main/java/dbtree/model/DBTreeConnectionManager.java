package dbtree.model;

/**
 * Represents an object that manages a set of DBTreeConnections, and may allow a user to choose
 * among these connections in the simpler situation that there may only be a single (user) database
 * connection active.
 */
public interface DBTreeConnectionManager {

	/**
	 * Returns the currently selected DBTreeConnection (which can be null)
	 */
	public DBTreeConnection getSelectedDBTreeConnection();

}
