/*
 * Tracks a list of DBTreeConnections and which one is selected, and reports adds, removals and
 * focus changes to listeners through a Dispatcher proxy. A selection must be null or a connection
 * already added, and removal also closes the connection in the background.
 */
package dbtree.model;

import brisavan.dispatcher.Dispatcher;
import brisavan.util.WeakList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBTreeConnectionModel {

	Dispatcher listeners = new Dispatcher(DBTreeConnectionModelListener.class);
	DBTreeConnectionModelListener dispatcher = (DBTreeConnectionModelListener)listeners.getListenerProxy();
	List dbTreeConnections = new WeakList(new ArrayList());
	DBTreeConnection selectedDBTreeConnection = null;

	public DBTreeConnectionModel() {  }

	public void addDBTreeConnectionModelListener(DBTreeConnectionModelListener listener) {
		listeners.addListener(listener);
	}
	public void removeDBTreeConnectionModelListener(DBTreeConnectionModelListener listener) {
		listeners.removeListener(listener);
	}

	public DBTreeConnection getSelectedDBTreeConnection() {
		return selectedDBTreeConnection;
	}

	public int getDBTreeConnectionCount() {
		return dbTreeConnections.size();
	}

	/**
	 * Null is allowed and means no selection. Lost-focus always fires with the prior connection,
	 * which may be null or the same one; gained-focus fires only for a non-null connection.
	 */
	public void selectDBTreeConnection(DBTreeConnection connection) {
		if (connection == null || dbTreeConnections.contains(connection)) {
			// this is okay... it is officially OK for nothing to be selected
		} else {
			System.out.println(dbTreeConnections.size());
			System.out.println(connection);
			throw new IllegalArgumentException("The connection passed in is not part of this connection model.");
		}
		DBTreeConnection prior = selectedDBTreeConnection;
		selectedDBTreeConnection = connection;
		dispatcher.dbTreeConnectionLostFocus(new DBTreeConnectionModelEvent(this, prior));
		if (connection != null) {
			dispatcher.dbTreeConnectionGainedFocus(new DBTreeConnectionModelEvent(this, connection));
		}
	}

	public void addDBTreeConnection(DBTreeConnection connection) {
		dbTreeConnections.add(connection);
		dispatcher.dbTreeConnectionAdded(new DBTreeConnectionModelEvent(this, connection));
	}

	public void removeDBTreeConnection(DBTreeConnection connection) {
		final DBTreeConnection c = connection;
		System.out.println("removing connection: " + connection);
		// The removed event fires only if the connection was in the list, but the close below runs
		// either way.
		if (dbTreeConnections.remove(connection)) {
			dispatcher.dbTreeConnectionRemoved(new DBTreeConnectionModelEvent(this, connection));
		}
		// Closing on its own thread keeps the caller from blocking. Through the proxy, isClosed
		// and close reach the user connection, and a placeholder reports closed, so it is left
		// alone.
		new Thread(new Runnable() {
			public void run() {
				try {
					if (!c.isClosed()) {
						c.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
