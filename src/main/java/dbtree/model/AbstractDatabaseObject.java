/*
 * Base for database objects that carry their own listener list and a link to the DBTreeConnection
 * they belong to. Refresh requests go out through the listener proxy obtained from the Dispatcher.
 * The full object name is built by the connection's ConnectionFunctionalityProvider, so
 * setDBTreeConnection must be called before getCompleteDatabaseObjectName or toString.
 */
package dbtree.model;

import brisavan.dispatcher.Dispatcher;

import dbtree.cfp.ConnectionFunctionalityProvider;

public abstract class AbstractDatabaseObject extends DefaultDatabaseObjectDescriptor implements DatabaseObject {

	Dispatcher listeners = new Dispatcher(DatabaseObjectListener.class);
	/**
	 * Calls on this proxy are handed to the Dispatcher, which holds the listeners added through
	 * addDatabaseObjectListener.
	 */
	DatabaseObjectListener dispatcher = (DatabaseObjectListener)listeners.getListenerProxy();

	int databaseObjectType = DATABASE_OBJECT_TYPE_UNKNOWN;

	DBTreeConnection dbTreeConnection = null;

	public AbstractDatabaseObject() { }

	public AbstractDatabaseObject(int databaseObjectType, String catalogName, String schemaName, String objectName) {
		super(databaseObjectType, catalogName, schemaName, objectName);
	}

	public AbstractDatabaseObject(String catalogName, String schemaName, String objectName) {
		super(catalogName, schemaName, objectName);
	}

	public void needsRefreshed() {
		dispatcher.databaseObjectRefreshRequested(this);
	}

	public DBTreeConnection getDBTreeConnection() {
		return dbTreeConnection;
	}

	protected DatabaseObjectListener getDispatcher() {
		return dispatcher;
	}

	protected void setDBTreeConnection(DBTreeConnection dbTreeConnection) {
		this.dbTreeConnection = dbTreeConnection;
	}

	public String getCompleteDatabaseObjectName() {
		// Throws NullPointerException while no connection has been set; toString goes through here
		// too.
		return getCompleteDatabaseObjectName(dbTreeConnection.getConnectionFunctionalityProvider());
	}

	public String getCompleteDatabaseObjectName(ConnectionFunctionalityProvider cfp) {
		return cfp.getCompleteDatabaseObjectName(this);
	}

	public void addDatabaseObjectListener(DatabaseObjectListener listener) {
		listeners.addListener(listener);
	}

	public void removeDatabaseObjectListener(DatabaseObjectListener listener) {
		listeners.removeListener(listener);
	}

	public String toString() {
		return getCompleteDatabaseObjectName();
	}
	
}
