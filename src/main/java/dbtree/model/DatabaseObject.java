/*
 * A named database object that belongs to a tree connection. It can be told to refresh, can give
 * its fully qualified name, optionally built with a functionality provider, and can register
 * listeners.
 */
package dbtree.model;

import dbtree.cfp.ConnectionFunctionalityProvider;

/**
 * A database object bound to a tree connection, with change listeners
 *
 */
public interface DatabaseObject extends DatabaseObjectDescriptor
{
   public DBTreeConnection getDBTreeConnection();
   
   public void needsRefreshed();
   
   public String getCompleteDatabaseObjectName();
   public String getCompleteDatabaseObjectName(ConnectionFunctionalityProvider fp);

   public void addDatabaseObjectListener(DatabaseObjectListener databaseObjectListener);
   public void removeDatabaseObjectListener(DatabaseObjectListener databaseObjectListener);
}
