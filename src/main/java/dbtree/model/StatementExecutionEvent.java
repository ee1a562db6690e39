/*
 * Immutable record of one SQL statement, the configuration it ran under and whether it went
 * through the user connection rather than another connection.
 */
package dbtree.model;

import dbtree.configuration.DBTreeConfiguration;

/**
 * Carries an SQL statement together with the configuration and connection kind it belongs to
 *
 */
public class StatementExecutionEvent
{
   private DBTreeConfiguration dbTreeConfiguration;
   private boolean userConnection;
   private String sql;
   
   public StatementExecutionEvent(DBTreeConfiguration dbTreeConfiguration, boolean userConnection, String sql)
   {
      this.dbTreeConfiguration = dbTreeConfiguration;
      this.userConnection = userConnection;
      this.sql = sql;
   }
   
   public String getSQL()
   {
      return sql;
   }
   
   public boolean isUserConnection()
   {
      return userConnection;
   }
   
   public DBTreeConfiguration getDBTreeConfiguration()
   {
      return dbTreeConfiguration;
   }
}
