/*
 * Receives notice that an object's data changed or that a refresh was requested.
 */
package dbtree.model;

public interface DatabaseObjectListener
{
   public void databaseObjectChanged(DatabaseObject databaseObject);
   public void databaseObjectRefreshRequested(DatabaseObject databaseObject);
}
