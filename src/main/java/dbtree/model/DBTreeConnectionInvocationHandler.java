/*
 * Backs each DBTreeConnection proxy: Connection calls go to a user connection, a second tool
 * connection is opened from the same settings, and a ConnectionFunctionalityProvider is chosen
 * from the user connection. Until connecting, all three fields hold placeholder proxies; the first
 * real call on a placeholder opens a login dialog, replaces the fields with real objects and
 * points the placeholders at them, so references handed out earlier keep working. Connection
 * listeners hear when setup finishes, table objects are cached per descriptor with a timed
 * refresh, and when the configuration asks for it each opened connection is pinged by a daemon
 * thread.
 */
package dbtree.model;

import brisavan.dispatcher.Dispatcher;
import brisavan.jdbc.JDBCUtil;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.cfp.ConnectionFunctionalityProviderSystem;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.ConnectionProgressDialog;
import dbtree.gui.EstablishConnectionDialog;
import dbtree.gui.ExceptionDialog;
import dbtree.gui.connectionpanel.ConnectionPanel;

import java.awt.Component;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.FocusManager;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Represents an aggregation of information about a database connection.
 */
public class DBTreeConnectionInvocationHandler implements InvocationHandler, DBTreeConnectionInterface {

	private ConnectionInfo connectionInfo = null;
	private Connection userConnection = null;
	private Connection toolConnection = null;
	/**
	 * The proxy this handler backs; set by the factory and passed to the functionality provider
	 * and to table objects.
	 */
	private DBTreeConnection dbTreeConnection = null;
	private ConnectionFunctionalityProvider connectionFunctionalityProvider = null;
	private Dispatcher listeners = new Dispatcher(DBTreeConnectionListener.class);
	private DBTreeConnectionListener dispatcher = (DBTreeConnectionListener)listeners.getListenerProxy();

	private Dispatcher globalDOListeners = new Dispatcher(DatabaseObjectListener.class);
	private DatabaseObjectListener databaseObjectDispatcher = (DatabaseObjectListener)globalDOListeners.getListenerProxy();

	/**
	 * Holds every KeepAliveRunnable started by getConnection; stopKeepAliveRunnables stops those
	 * whose connection matches a current field.
	 */
	private List keepAliveRunnables = new ArrayList();

	private ConnectionPanel connectionPanel;

	private boolean hasEverBeenConnected = false;
	private boolean haveAuthenticationCredentialsBeenEstablished = false;
	
	public DBTreeConnectionInvocationHandler(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
		// Placeholders are installed at once, so getUserConnection, getToolConnection and proxied
		// Connection calls have a target before any login.
		establishFakeConnections();
	}

	public void setConnectionPanel(ConnectionPanel connectionPanel) {
		this.connectionPanel = connectionPanel;
	}

	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	public Connection getUserConnection() {
		return userConnection;
	}

	public Connection getToolConnection() {
		return toolConnection;
	}

	public boolean isConnected() {
		return _isConnected();
	}

	/**
	 * Checks only whether the user connection is a placeholder proxy; a real connection counts as
	 * connected whatever its state.
	 */
	private boolean _isConnected() {
		if (userConnection == null) {
			return false;
		}
		if (Proxy.isProxyClass(userConnection.getClass())) {
			return !(Proxy.getInvocationHandler(userConnection) instanceof FakeConnectionInvocationHandler);
		}
		return true;
	}

	private boolean isFakeConnection(Connection connection) {
		if (connection == null) {
			return false;
		}
		if (Proxy.isProxyClass(connection.getClass())) {
			return Proxy.getInvocationHandler(connection) instanceof FakeConnectionInvocationHandler;
		}
		return false;
	}

	/**
	 * Placeholders are skipped, since close on them is a no-op anyway; close failures are printed,
	 * so the second connection and the keep-alive threads are still handled.
	 */
	public void closeConnections() throws Exception {
		if (userConnection != null && !isFakeConnection(userConnection)) {
			try {
				userConnection.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (toolConnection != null && !isFakeConnection(toolConnection)) {
			try {
				toolConnection.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs after closing, while the fields still reference the closed connections, which is
		// how the matching keep-alive threads are found.
		stopKeepAliveRunnables();
	}

	private void stopKeepAliveRunnables() {
		Iterator i = keepAliveRunnables.iterator();
		KeepAliveRunnable r;
		while (i.hasNext()) {
			r = (KeepAliveRunnable)i.next();
			// Matched by identity against the current fields only.
			if (r.connection == userConnection || r.connection == toolConnection) {
				r.setRunning(false);
			}
		}
	}

	/**
	 * Each placeholder gets its own handler, and the provider placeholder answers null until
	 * replaced.
	 */
	public void establishFakeConnections() {
		userConnection = (Connection)Proxy.newProxyInstance(
				getClass().getClassLoader(),
				new Class[] { Connection.class },
				new FakeConnectionInvocationHandler()
			);

		toolConnection = (Connection)Proxy.newProxyInstance(
				getClass().getClassLoader(),
				new Class[] { Connection.class },
				new FakeConnectionInvocationHandler()
			);

		connectionFunctionalityProvider = (ConnectionFunctionalityProvider)Proxy.newProxyInstance(
				getClass().getClassLoader(),
				new Class[] { ConnectionFunctionalityProvider.class },
				new FakeConnectionFunctionalityProviderInvocationHandler()
			);
	}

	private class FakeConnectionInvocationHandler implements InvocationHandler {

		Connection proxied = null;

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			print("fake", method);

			// A null target means this placeholder has not been connected yet; a few calls are
			// answered locally, so inspecting or closing an unconnected placeholder does not force
			// a login.
			if (proxied == null) {
				// if necessary, we'll beg forgiveness.
				String methodName = method.getName();
				if ("getAutoCommit".equals(methodName)) {
					// our dbtree configuration knows how autoCommit is to be set. use that.
					return new Boolean(connectionInfo.getDbTreeConnectionConfiguration().isAutoCommit());
				} else if ("close".equals(methodName)) {
					// since someone is calling close() and we're just the fake, just no-op.
					return null;
				} else if ("toString".equals(methodName)) {
					// FIXME have this return something more useful.
					return new StringBuffer()
						.append("FakeConnectionFunctionalityProviderInvocationHandler@")
						.append(hashCode())
						.toString();
				} else if ("isClosed".equals(methodName)) {
					// Reporting closed lets callers such as DBTreeConnectionModel skip closing an
					// unconnected placeholder.
					return Boolean.TRUE;
				}

				// any other call needs a real connection, so ask the user to log in
				// and then hand the real objects to the fakes.
				FakeConnectionInvocationHandler userIh = (FakeConnectionInvocationHandler)Proxy.getInvocationHandler(userConnection);
				FakeConnectionInvocationHandler toolIh = (FakeConnectionInvocationHandler)Proxy.getInvocationHandler(toolConnection);
				FakeConnectionFunctionalityProviderInvocationHandler fpIh = (FakeConnectionFunctionalityProviderInvocationHandler)Proxy.getInvocationHandler(connectionFunctionalityProvider);

				// The handlers are fetched first because doConnectionBoxStuff replaces the three
				// fields with real objects, after which Proxy.getInvocationHandler on them no
				// longer returns these placeholders.
				doConnectionBoxStuff();
				userIh.proxied = userConnection;
				toolIh.proxied = toolConnection;
				fpIh.proxied = connectionFunctionalityProvider;
				// The recursive call now finds proxied set and forwards; a cancelled login throws
				// out of doConnectionBoxStuff before proxied is assigned, so the next call asks
				// again.
				return invoke(proxy, method, args);
			}

			// forward the call.
			return method.invoke(proxied, args);
		}
	}

	/**
	 * Remembers the focus owner so it can be restored after login. Requires a connection panel
	 * inside a JFrame, since the dialogs are parented to that frame.
	 */
	public void doConnectionBoxStuff() throws Exception {
		final Component previousFocus = FocusManager.getCurrentManager().getFocusOwner();
		final JFrame frame = (JFrame)SwingUtilities.getWindowAncestor(connectionPanel);
		EstablishConnectionDialog ecd = new EstablishConnectionDialog(frame);
		ecd.setUser(connectionInfo.getDbTreeConnectionConfiguration().getUser());
		ecd.focusPasswordBox();
		Connection uc = null;
		ConnectionProgressDialog progress = new ConnectionProgressDialog(frame);
		// Retries until a user connection opens: each failure shows the error and the dialog is
		// shown again, while cancelling throws RuntimeException and leaves the placeholders
		// unconnected.
		while (uc == null) {
			ecd.show();
			frame.requestFocus();
			if (ecd.choseCancel()) {
				throw new RuntimeException("Connection Canceled");
			}
			progress.showInNewThread();
			progress.establishingConnection();
			String user = ecd.getUser();
			String password = ecd.getPassword();
			// Stored before connecting, since getConnection reads the credentials from
			// connectionInfo and the tool connection later reuses them.
			connectionInfo.setUser(user);
			connectionInfo.setPassword(password);
			try {
				uc = getConnection(connectionInfo);
			} catch (Exception e) {
				progress.errored();
				progress.hide();
				ExceptionDialog ed = ExceptionDialog.getExceptionDialogFor(connectionPanel);
				ed.setMessage("The following error occured while logging in.");
				ed.setException(e);
				ed.requestFocus();
				ed.show();
			}
		}
		// The connection that just succeeded becomes the user connection, and the same progress
		// dialog is reused for the tool connection.
		establishConnections(uc, progress);
		if (previousFocus != null) {
			previousFocus.requestFocus();
		}
	}

	private class FakeConnectionFunctionalityProviderInvocationHandler implements InvocationHandler {

		ConnectionFunctionalityProvider proxied = null;

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (proxied == null) {
				// no provider yet, so there is nothing to forward to.
				return null;
			}
			return method.invoke(proxied, args);
		}
	}

	public void establishConnections() throws Exception {
		establishConnections(null, null);
	}

	/**
	 * Closes whatever is open first, so calling it again replaces both connections. A progress
	 * dialog is made here only if none was passed and a connection panel is set.
	 */
	private void establishConnections(Connection userConnection, ConnectionProgressDialog progress) throws Exception {
		closeConnections();
		if (progress == null) {
			if (connectionPanel != null) {
				JFrame frame = (JFrame)SwingUtilities.getWindowAncestor(connectionPanel);
				progress = new ConnectionProgressDialog(frame);
				progress.showInNewThread();
			}
		}
		boolean doProgress = (progress != null); // since progress can be null even when passed in (if not using a GUI usu.)

		try {
			// The parameter shadows the field, so this.userConnection is the field.
			if (userConnection == null) {
				if (doProgress) {
					progress.establishingConnection();
				}
				this.userConnection = getConnection(connectionInfo);
			} else {
				this.userConnection = userConnection;
			}

			if (doProgress) {
				progress.establishingToolConnection();
			}

			toolConnection = getConnection(connectionInfo);
			// Auto-commit is set only on the user connection; the tool connection keeps whatever
			// the driver gives it.
			this.userConnection.setAutoCommit(getDBTreeConnectionConfiguration().isAutoCommit());

			// Must run after the user connection is real, because the provider is chosen by
			// inspecting it.
			establishConnectionFunctionalityProvider();

			if (doProgress) {
				progress.allDone();
			}

			// Listeners are told only on success; any exception skips this, and the finally still
			// hides the dialog.
			dispatcher.connectionsHaveBeenEstablished();
		} finally {
			if (doProgress) {
				progress.hide();
			}
		}
	}

	/**
	 * Opens a fresh JDBC connection from the configured driver classpaths, class name and URL,
	 * with the credentials in info. Both connections come from here, so each gets its own
	 * keep-alive thread when keepAlive is on.
	 */
	private Connection getConnection(ConnectionInfo info) throws SQLException, MalformedURLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		DBTreeConnectionConfiguration conf = info.getDbTreeConnectionConfiguration();
		Connection connection = JDBCUtil.getConnection(
				conf.getDBTreeDriver().getClasspaths(),
				conf.getClassName(),
				conf.getUrl(),
				info.getUser(),
				info.getPassword()
			);
		if (conf.isKeepAlive()) {
			startKeepAlive(connection);
		}
		return connection;
	}

	private void establishConnectionFunctionalityProvider() throws SQLException {
		ConnectionFunctionalityProvider connectionFunctionalityProvider = ConnectionFunctionalityProviderSystem.getAppropriateConnectionFunctionalityProviderFor(userConnection);
		// Binds the chosen provider to the proxy, so dbTreeConnection must be set beforehand.
		this.connectionFunctionalityProvider = connectionFunctionalityProvider.newInstance(dbTreeConnection);
	}

	/**
	 * The statement is fetched before the result set is closed; failures are printed, never
	 * thrown.
	 */
	public void releaseResultSetAndStatementResources(ResultSet rs) {
		try {
			if (rs != null) {
				Statement s = rs.getStatement();
				rs.close();
				if (s != null) {
					s.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseResultSetResources(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setDBTreeConnection(DBTreeConnection dbTreeConnection) {
		this.dbTreeConnection = dbTreeConnection;
	}

	public DBTreeConnectionConfiguration getDBTreeConnectionConfiguration() {
		return connectionInfo.getDbTreeConnectionConfiguration();
	}

	/**
	 * Methods declared in DBTreeConnectionInterface run on this handler. Everything else,
	 * including hashCode and toString, runs on the current user connection, placeholder or real,
	 * so the proxy follows connection swaps. equals is true only for a proxy backed by this same
	 * handler. InvocationTargetException is unwrapped so callers see the original exception, such
	 * as SQLException.
	 */
	public Object invoke(Object target, Method method, Object[] args) throws Throwable, SQLException {
		print("dbtreeconnection", method);
		try {
			final Class declaringClass = method.getDeclaringClass();
			if (declaringClass == DBTreeConnectionInterface.class) {
				return method.invoke(this, args);
			} else {
				if (method.getName().equals("equals")) {
					return (args[0] != null && Proxy.isProxyClass(args[0].getClass())
							&& this == Proxy.getInvocationHandler(args[0])) ? Boolean.TRUE : Boolean.FALSE; 
				}
				print("user", method);
				return method.invoke(userConnection, args);
			}
		} catch (InvocationTargetException ite) {
			throw ite.getTargetException();
		}
	}

	/**
	 * Cache for getTableDatabaseObject, guarded by that method's synchronization.
	 */
	Map descriptorToObject = new HashMap();
	/**
	 * Three minutes: 3 * 60 * 1000 = 180000 ms.
	 */
	private static final long REFRESH_TIME = 3 * 60 * 1000L;

	public ConnectionFunctionalityProvider getConnectionFunctionalityProvider() {
		return connectionFunctionalityProvider;
	}
	
	public void addDBTreeConnectionListener(DBTreeConnectionListener listener) {
		listeners.addListener(listener);
	}

	public void removeDBTreeConnectionListener(DBTreeConnectionListener listener) {
		listeners.removeListener(listener);
	}

	public void addGlobalDatabaseObjectListener(DatabaseObjectListener listener) {
		globalDOListeners.addListener(listener);
	}

	public void removeGlobalDatabaseObjectListener(DatabaseObjectListener listener) {
		globalDOListeners.removeListener(listener);
	}

	/**
	 * This and the next method give the same answer as isConnected.
	 */
	public boolean hasEverBeenConnected() {
		return _isConnected();
	}

	public boolean haveAuthenticationCredentialsBeenEstablished() {
		return _isConnected();
	}

	private static final void print(String name, Method method) {
	}

	private boolean needsRefreshed(TableDatabaseObject tdo) {
		// Strictly greater: an object loaded at time 0 is still fresh at 180000 ms and is rebuilt
		// at 180001 ms.
		if (System.currentTimeMillis() - tdo.loadTime > REFRESH_TIME) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the cached object unless it is missing or stale; otherwise it builds a new one bound
	 * to this connection and wired to the global listeners, so its events reach them.
	 */
	public synchronized TableDatabaseObject getTableDatabaseObject(DatabaseObjectDescriptor template, boolean ensureExists) {

		TableDatabaseObject tdo = (TableDatabaseObject)descriptorToObject.get(template);
		if (tdo == null || needsRefreshed(tdo)) {
			tdo = new TableDatabaseObject(template);
			tdo.loadTime = System.currentTimeMillis();
			tdo.setDBTreeConnection(dbTreeConnection);
			tdo.addDatabaseObjectListener(databaseObjectDispatcher);
			// Without ensureExists, a fresh object is returned but not cached, so each such call
			// builds a new one. With it, the object is cached only when hasColumns returns true;
			// false or an exception leaves the cache unchanged and the object is still returned.
			if (ensureExists) {
				try {
					if (tdo.hasColumns()) {
						System.out.println("Just loaded: " + tdo.toString());
						// Stored with the object as its own key, so a later lookup by descriptor
						// finds it only if the descriptor and the object compare equal.
						descriptorToObject.put(tdo, tdo);
					}
				} catch (Exception e) { // tdo.hasColumns may naturally cause an exception to be thrown
										// if it fails, so catch and do nothing.
				}
			}
		}

		return tdo;
	}

	/**
	 * Pings one connection every 15 seconds until stopped, or until the connection is null or
	 * closed.
	 */
	private class KeepAliveRunnable implements Runnable {

		private static final long KEEP_ALIVE_TIMEOUT_MILLIS = 1000 * 15; // FIXME make configurable

		private Connection connection;
		private boolean running = false;
		private String sql;

		public KeepAliveRunnable(Connection connection) {
			this.connection = connection;
		}

		public void run() {
			try {
				setRunning(true);
				while (isRunning()) {
					try {
						if (connection == null || connection.isClosed()) {
							// FIXME some kind of status about the connection being down should be displayed somewhere...
							return;
						}
						pingDB();
					} catch (Exception e) { }
					try {
						Thread.sleep(KEEP_ALIVE_TIMEOUT_MILLIS);
					} catch (Exception e) { }
				}
			} finally {
				// Cleared on every exit, including the closed-connection return.
				setRunning(false);
			}
		}

		private void pingDB() throws Exception {
			Statement statement = null;
			ResultSet rs = null;
			try {
				// The query is built once from the first table the metadata lists, then reused on
				// later pings.
				if (sql == null) {
					DatabaseMetaData md = connection.getMetaData();
					rs = md.getTables(null, null, null, null);
					rs.next();
					StringBuffer b = new StringBuffer();
					// Null parts are skipped: with a null catalog, schema public and table t, this
					// gives public.t and the query SELECT * FROM public.t LIMIT 1.
					append(b, rs.getString("table_cat"), true);
					append(b, rs.getString("table_schem"), true);
					append(b, rs.getString("table_name"), false);
					rs.close();
					// FIXME WARNING -- this will only work on postgres or mysql
					sql = new StringBuffer().append("SELECT * FROM ").append(b.toString()).append(" LIMIT 1").toString();
				}
				statement = connection.createStatement();
				rs = statement.executeQuery(sql);
				rs.next();
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (Exception e) { }
				}
				if (statement != null) {
					try {
						statement.close();
					} catch (Exception e) { }
				}
			}
		}

		private void append(StringBuffer b, String s, boolean appendPeriod) {
			if (s == null) {
				return;
			}
			b.append(s);
			if (appendPeriod) {
				b.append('.');
			}
		}

		/**
		 * Synchronized so a stop request made from another thread is seen by the loop.
		 */
		public synchronized void setRunning(boolean running) {
			this.running = running;
		}
		public synchronized boolean isRunning() {
			return running;
		}
	}

	/**
	 * A daemon thread, so it does not keep the JVM alive.
	 */
	private void startKeepAlive(Connection connection) {
		KeepAliveRunnable runnable = new KeepAliveRunnable(connection);
		keepAliveRunnables.add(runnable);
		Thread t = new Thread(runnable);
		t.setDaemon(true);
		t.start();
	}
}
