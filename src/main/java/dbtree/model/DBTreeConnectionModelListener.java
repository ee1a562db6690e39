/*
 * Callbacks a connection model sends when a connection is added or removed, or when it gains or
 * loses focus, each with its event.
 */
package dbtree.model;

public interface DBTreeConnectionModelListener
{
   public void dbTreeConnectionAdded(DBTreeConnectionModelEvent dbTreeConnectionModelEvent);
   public void dbTreeConnectionRemoved(DBTreeConnectionModelEvent dbTreeConnectionModelEvent);
   public void dbTreeConnectionLostFocus(DBTreeConnectionModelEvent dbTreeConnectionModelEvent);
   public void dbTreeConnectionGainedFocus(DBTreeConnectionModelEvent dbTreeConnectionModelEvent);
}
