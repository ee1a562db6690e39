/*
 * Gives the fixed file locations: everything lives in a dbtree folder under user.home with a
 * keywords subfolder, while the two old getters name files directly in user.home that Driver moves
 * or copies from. Each call reads user.home again and returns a new File without touching the
 * disk.
 */
package dbtree;

import java.io.File;

public final class FileConfig {
    
    public static File getUserHomeDirectory(){
        return new File(System.getProperty("user.home"));
    }
    
    public static File getDBTreeDirectory(){
        return new File(getUserHomeDirectory(), "dbtree");
    }
    
    public static File getKeywordsDirectory(){
        return new File(getDBTreeDirectory(), "keywords");
    }
    
    public static final File getOldConfigurationFile(){
        return new File(getUserHomeDirectory(), "dbtree.xml");
    }
    
    public static final File getConfigurationFile(){
        return new File(getDBTreeDirectory(), "configuration.xml");
    }
    
    public static final File getSQLKeywordsFile(){
        return new File(getKeywordsDirectory(), "sql-keywords.txt");
    }
    
    public static final File getDDLKeywordsFile(){
        return new File(getKeywordsDirectory(), "ddl-keywords.txt");
    }
    
    public static final File getCodeKeywordsFile(){
        return new File(getKeywordsDirectory(), "code-keywords.txt");
    }
    
    public static final File getOldLastSessionFile(){
        return new File(getUserHomeDirectory(), "dbtree-last-session.xml");
    }
    
    public static final File getLastSessionFile(){
        return new File(getDBTreeDirectory(), "last-session.xml");
    }
    
    /**
     * The absolute path is the base that Driver's autosave appends .bak and .tmp to.
     */
    public static final String getLastSessionFileAsString(){
        return getLastSessionFile().getAbsolutePath();
    }

}
