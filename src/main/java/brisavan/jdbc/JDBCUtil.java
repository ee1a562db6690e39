/*
 * Connection requests first get a class loader for the classpath list, cached under a key built
 * from the entries. They then make a new driver instance through that loader and call connect with
 * user and password properties. DriverManager is not involved, so drivers from different jars can
 * be used side by side.
 */
package brisavan.jdbc;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Creates database connections by loading the driver class from the given classpath
 * and connecting through the driver directly.
 */
public class JDBCUtil {

    /**
     * Maps joined classpath keys to their loaders for the life of the class; entries are never
     * removed.
     */
    private static Map fileToClassLoader = new HashMap();

    public static Connection getConnection( String classpath, String className, String URL, String user, String password ) throws SQLException, MalformedURLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        List list = new ArrayList();
        list.add( classpath );
        return getConnection( list, className, URL, user, password );
    }

    public static Connection getConnection( List classpaths, String className, String URL, String user, String password ) throws SQLException, MalformedURLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        ClassLoader classLoader = _getClassLoaderForClassPath( classpaths );
        // Null credentials become empty strings, since Properties.setProperty rejects null values.
        user = user == null ? "" : user;
        password = password == null ? "" : password;

        // A new driver object is created for each call; only the class is reused through the
        // cached loader.
        Driver driverInstance = (Driver)classLoader.loadClass( className ).newInstance();
        Properties p = new Properties();
        p.setProperty( "user", user );
        p.setProperty( "password", password );

        // Per the JDBC Driver contract, connect returns null when the driver does not accept the
        // URL.
        return driverInstance.connect( URL, p );
    }

    /**
     * Synchronized so two threads cannot build separate loaders for the same key.
     */
    private synchronized static ClassLoader _getClassLoaderForClassPath( List classpaths ) throws MalformedURLException {
        String key = buildKey( classpaths );
        ClassLoader classLoader = (ClassLoader)fileToClassLoader.get( key );
        if ( classLoader == null ) {
            URL[] urls = new URL[classpaths.size()];
            int size = classpaths.size();
            for ( int i = 0; i < size; i++ ) urls[i] = ( new File( (String)classpaths.get(i) ) ).toURL();
            classLoader = new URLClassLoader( urls );
            fileToClassLoader.put( key, classLoader );
            return classLoader;
        } else return classLoader;
    }

    /**
     * key is just all files joined into one string.
     */
    private static String buildKey( List classpaths ) {
        // Entries are joined with no separator, so ["a","bc"] and ["ab","c"] both give "abc" and
        // share one loader.
        StringBuffer builder = new StringBuffer();
        int size = classpaths.size();
        for ( int i = 0; i < size; i++ ) builder.append( classpaths.get( i ) );
        return builder.toString();
    }

}
