/*
 * Stores string settings in the user preferences node for the Driver class's package, with
 * optional per-connection overrides whose keys carry the connection id.
 */
package dbtree;

import dbtree.configuration.DBTreeConnectionConfiguration;

import java.util.prefs.Preferences;

public class DBTreePreferences {
    
    public static String get(String key, String def){
        return Preferences.userNodeForPackage(Driver.class).get(key, def);
    }
    
    /**
     * Tries the connection-specific key, then the plain key, then def; for connection id 42 and
     * key "font" it reads "42.font", then "font".
     */
    public static String get(DBTreeConnectionConfiguration conf, String key, String def){
        String result = get(getKey(conf, key), null);
        if (result == null)
            result = get(key, def);
        return result;
    }
    
    public static void put(String key, String value){
        Preferences preferences = Preferences.userNodeForPackage(Driver.class);
        preferences.put(key, value);
        try{
            // The flush writes the change out at once; a failure is only printed.
            preferences.flush();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only the prefixed key, so other connections keep reading the shared value.
     */
    public static void put(DBTreeConnectionConfiguration conf, String key, String value){
        String custom = getKey(conf, key);
        put(custom, value);
    }

    public static String getKey(DBTreeConnectionConfiguration conf, String key){
        return conf.getConnectionId() + "." + key;
    }

}
