package dbtree.model;

import dbtree.configuration.DBTreeConnectionConfiguration;

/**
 * The login state of one connection: its configuration and the user and
 * password it was opened with.
 */
public class ConnectionInfo {

	/**
	 * All three stay null until set; nothing here checks or fills them.
	 */
	private DBTreeConnectionConfiguration dbTreeConnectionConfiguration = null;
	private String user = null;
	private String password = null;

	/**
	 * Empty on purpose: the state is filled through the setters.
	 */
	public ConnectionInfo() {
	}

	public DBTreeConnectionConfiguration getDbTreeConnectionConfiguration() {
		return dbTreeConnectionConfiguration;
	}

	public void setDbTreeConnectionConfiguration(DBTreeConnectionConfiguration dbTreeConnectionConfiguration) {
		this.dbTreeConnectionConfiguration = dbTreeConnectionConfiguration;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
