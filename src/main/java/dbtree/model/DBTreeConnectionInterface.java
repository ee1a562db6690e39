/*
 * Lists the operations that DBTreeConnectionInvocationHandler answers itself: its invoke method
 * runs a proxy call on the handler when the method is declared here, and forwards every other
 * Connection method except equals to the user connection.
 */
package dbtree.model;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.connectionpanel.ConnectionPanel;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Represents methods available via DBTreeConnection.
 */
interface DBTreeConnectionInterface {

	public Connection getUserConnection();

	public Connection getToolConnection();

	public void closeConnections() throws Exception;

	public void establishConnections() throws Exception;

	public ConnectionInfo getConnectionInfo();

	public ConnectionFunctionalityProvider getConnectionFunctionalityProvider();

	public DBTreeConnectionConfiguration getDBTreeConnectionConfiguration();

	public void releaseResultSetAndStatementResources(ResultSet rs);

	public void releaseResultSetResources(ResultSet rs);

	public void addDBTreeConnectionListener(DBTreeConnectionListener listener);

	public void removeDBTreeConnectionListener(DBTreeConnectionListener listener);

	public void addGlobalDatabaseObjectListener(DatabaseObjectListener listener);

	public void removeGlobalDatabaseObjectListener(DatabaseObjectListener listener);

	public void setConnectionPanel(ConnectionPanel connectionPanel);

	public boolean isConnected();

	public boolean hasEverBeenConnected();

	public boolean haveAuthenticationCredentialsBeenEstablished();

	/**
	 * In the handler, this loops on a login dialog until a user connection opens, then completes
	 * the setup; cancelling throws RuntimeException.
	 */
	public void doConnectionBoxStuff() throws Exception;

	/**
	 * Cached objects are reused for up to three minutes, and only those confirmed to have columns
	 * while ensureExists is set are cached.
	 */
	public TableDatabaseObject getTableDatabaseObject(DatabaseObjectDescriptor template, boolean ensureExists);
}
