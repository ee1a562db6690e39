/*
 * Tells an ObjectPool how to create, dispose of and check JDBC connections. Each new connection is
 * opened through JDBCUtil from the driver settings stored at construction, and its opening time is
 * printed.
 */
package brisavan.jdbc;

import brisavan.util.pool.PoolableObjectManager;

import java.sql.Connection;

public class ConnectionPoolManager implements PoolableObjectManager {


    String classpath;
    String className;
    String URL;
    String user;
    String password;

    public ConnectionPoolManager( String classpath, String className, String URL, String user, String password ) {
        this.classpath = classpath;
        this.className = className;
        this.URL = URL;
        this.user = user;
        this.password = password;
    }

    public Object createPoolableObject() throws Exception {
        long time = System.currentTimeMillis(  );
        Connection c = JDBCUtil.getConnection(  classpath, className, URL, user, password  );
        System.out.println(  "Time to get connection: " + ( System.currentTimeMillis() - time )  );
        return c;
    }

    /**
     * Closes only when still open, so an already closed connection is just dropped.
     */
    public void disposeOfPoolableObject( Object o ) throws  Exception {
        Connection c = (Connection)o;
        if ( !c.isClosed() ) c.close();
        System.out.println(  "Connection disposed of"  );
    }

    /**
     * A closed connection counts as unusable.
     */
    public boolean isPoolableObjectUsable( Object o ) throws Exception {
        return !((Connection)o).isClosed();
    }

}
