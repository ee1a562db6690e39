/*
 * Hands out pooled JDBC connections wrapped in dynamic proxies that record each Statement created
 * through them. poolConnection unwraps the proxy, closes those statements and returns the real
 * connection to the ObjectPool. The proxy class constructor is built once, in the static block,
 * for all pools.
 */
package brisavan.jdbc;

import brisavan.exception.ExceptionHandler;
import brisavan.util.pool.ObjectPool;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The main interface to the jdbc connection pool management.
 *
 */
public class ConnectionPool {
    /**
     * Stays null if the static setup failed, after the error was reported.
     */
    static Constructor PROXY_CONNECTION_CONSTRUCTOR = null;

     static {
        try {
           PROXY_CONNECTION_CONSTRUCTOR = Proxy.getProxyClass( ConnectionPool.class.getClassLoader(), new Class[] { Connection.class } ).getConstructor( new Class[] { InvocationHandler.class } );
        }
        catch ( Exception e ) { ExceptionHandler.exceptionThrown( ConnectionPool.class, e ); }
     }

    ObjectPool pool;
    ConnectionPoolManager connectionPoolManager;

    public ConnectionPool( String classpath, String className, String URL, String user, String password ) {
        connectionPoolManager = new ConnectionPoolManager( classpath, className, URL, user, password );
        pool = new ObjectPool( connectionPoolManager );
    }

    /**
     * Prints how long the pool took, then wraps the connection.
     */
    public Connection getConnection() {
        long time = System.currentTimeMillis();
        Connection c = getConnectionPrivate();
        System.out.println( "Time to get connection from pool: " + ( System.currentTimeMillis() - time ) );
        return getProxyConnection( c );
    }

    /**
     * c must be a proxy from getConnection; a plain Connection makes getInvocationHandler throw.
     */
    public void poolConnection( Connection c ) {
        ProxyConnectionInvocationHandler pcih = (ProxyConnectionInvocationHandler)Proxy.getInvocationHandler( c );
        pcih.closeAllOpenStatements();
        poolConnectionPrivate( pcih.getConnection() );
    }

    private Connection getConnectionPrivate() {
        return (Connection)pool.getPooledObject();
    }

    private Connection getProxyConnection( Connection real ) {
        InvocationHandler ih = new ProxyConnectionInvocationHandler( real );
        try {
            return (Connection)PROXY_CONNECTION_CONSTRUCTOR.newInstance( new Object[] { ih } );
        }
        catch ( Exception e ) {
            ExceptionHandler.exceptionThrown( this, e );
        }
        // Reached only when the proxy could not be created, after reporting the error.
        return null;
    }

    private void poolConnectionPrivate( Connection c ) {
        pool.poolObject( c );
    }

    private class ProxyConnectionInvocationHandler implements InvocationHandler {

        Connection connection;
        List statements = new ArrayList();

        public ProxyConnectionInvocationHandler( Connection real ) {
            connection = real;
        }


        /**
         * If the real connection was closed, even through close() on this proxy, it goes back to
         * the pool and a fresh one takes its place, so the proxy keeps working.
         */
        public Object invoke( Object proxy, Method method, Object[] params ) throws Throwable {
            if ( connection.isClosed() ) {
                poolConnectionPrivate( connection );
                connection = getConnectionPrivate();
            }
            Object o;
            try {
                o = method.invoke( connection, params );
            }
            catch ( InvocationTargetException e ) { throw e.getCause(); }
            // Every Statement returned, including prepared or callable ones, is recorded for
            // closeAllOpenStatements.
            if ( o instanceof Statement ) statements.add( o );
            return o;
        }

        Connection getConnection() {
            return connection;
        }

        /**
         * Closes newest first and empties the list; a failing close is ignored so the rest still
         * get closed.
         */
        public void closeAllOpenStatements() {
            int index = statements.size();
            while ( --index >= 0 ) {
                Statement s = (Statement)statements.remove(  index  );
                try {
                    s.close();
                } catch (SQLException e) {}
            }
        }
    }
}
