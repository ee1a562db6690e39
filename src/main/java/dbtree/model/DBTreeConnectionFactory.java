/*
 * Builds DBTreeConnection instances as dynamic proxies backed by a
 * DBTreeConnectionInvocationHandler, and opens the real connections straight away unless told not
 * to.
 */
package dbtree.model;

import dbtree.configuration.DBTreeConnectionConfiguration;

import java.lang.reflect.Proxy;

public class DBTreeConnectionFactory {

	public static DBTreeConnection getDBTreeConnection(DBTreeConnectionConfiguration conf) throws Exception {
		ConnectionInfo ci = new ConnectionInfo();
		ci.setDbTreeConnectionConfiguration(conf);
		// Passes false, so the returned connection starts on placeholder connections and asks for
		// credentials only when first used.
		return getDBTreeConnection(ci, false);
	}

	public static DBTreeConnection getDBTreeConnection(DBTreeConnectionConfiguration conf, String user, String password)
		throws Exception
	{
		ConnectionInfo connectionInfo = new ConnectionInfo();
		connectionInfo.setDbTreeConnectionConfiguration(conf);
		connectionInfo.setUser(user);
		connectionInfo.setPassword(password);
		return getDBTreeConnection(connectionInfo);
	}

	public static DBTreeConnection getDBTreeConnection(ConnectionInfo connectionInfo)
		throws Exception
	{
		// Opens both connections at once, so any connect failure propagates to the caller.
		return getDBTreeConnection(connectionInfo, true);
	}

	public static DBTreeConnection getDBTreeConnection(ConnectionInfo connectionInfo, boolean connect)
		throws Exception
	{
		DBTreeConnectionInvocationHandler invocationHandler = new DBTreeConnectionInvocationHandler(connectionInfo);
		DBTreeConnection dbTreeConnection = (DBTreeConnection) Proxy.newProxyInstance(
				DBTreeConnectionFactory.class.getClassLoader(),
				new Class[] { DBTreeConnection.class },
				invocationHandler
				);
		// The handler needs the proxy before connecting, because establishing connections binds
		// the functionality provider to it, and table objects are given it too.
		invocationHandler.setDBTreeConnection(dbTreeConnection);
		if (connect) {
			dbTreeConnection.establishConnections();
		}
		return dbTreeConnection;
	}
}
