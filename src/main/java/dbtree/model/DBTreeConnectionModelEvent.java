/*
 * Immutable pairing of a connection model with the single connection an event concerns; only code
 * in this package can create one.
 */
package dbtree.model;

public class DBTreeConnectionModelEvent
{
   DBTreeConnectionModel dbTreeConnectionModel;
   DBTreeConnection dbTreeConnection;
   
   /**
    * Either argument may be null; nothing here checks.
    */
   DBTreeConnectionModelEvent(DBTreeConnectionModel dbTreeConnectionModel, DBTreeConnection dbTreeConnection)
   {
      this.dbTreeConnectionModel = dbTreeConnectionModel;
      this.dbTreeConnection = dbTreeConnection;
   }
   
   public DBTreeConnectionModel getDBTreeConnectionModel()
   {
      return dbTreeConnectionModel;
   }
   
   public DBTreeConnection getDBTreeConnection()
   {
      return dbTreeConnection;
   }
}
