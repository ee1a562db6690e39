/*
 * Lazily loads and caches metadata for one table on its tree connection: row count, columns,
 * indexes, and primary, imported and exported keys. Each getter queries the connection's tool
 * connection only while its cache field is null. It copies the live JDBC result into a
 * ResultSetData, releases the live one, then serves the cached copy. needsRefreshed clears every
 * cache so the next call queries again. Row count and column info can instead be queued on the
 * global task runner, and the dispatcher's databaseObjectChanged tells listeners when they arrive.
 */
package dbtree.model;

import brisavan.sql.ResultSetData;
import brisavan.task.MethodRunningTask;
import brisavan.task.TaskRunningSystem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class TableDatabaseObject extends AbstractDatabaseObject
{
   long loadTime = 0;
   /**
    * These two flags stop the deferred getters from queuing the same task twice; needsRefreshed
    * clears them so loading can be queued again.
    */
   boolean hasAddedRowCountTask = false;
   /**
    * -1 means not loaded yet, or the last count failed, or there was no row; any call that sees -1
    * tries again.
    */
   int rowCount = -1;
   boolean hasAddedColumnInfoTask = false;
   ResultSetData columnInfo = null;
   ResultSetData primaryKeyColumnsRS = null;
   ResultSetData foriegnKeyColumnsRS = null;
   ResultSetData exportedKeyColumnsRS = null;
   ResultSetData indexesRS = null;
   /**
    * Lowercased column names taken from the primary and imported key results, built on first use
    * and kept until refresh.
    */
   Set primaryKeyColumns = null;
   Set foriegnKeyColumns = null;
   
   public TableDatabaseObject(DatabaseObjectDescriptor d)
   {
      this(d.getCatalogName(), d.getSchemaName(), d.getDatabaseObjectName());
   }

   public TableDatabaseObject(String catalogName, String schemaName, String tableName)
   {
      super(DATABASE_OBJECT_TYPE_TABLE, catalogName, schemaName, tableName);
   }

   /**
    * Moves the cached column result forward by one row; true when the table reports at least one
    * column.
    */
   public boolean hasColumns() throws SQLException
   {
      return getColumnInfo().next();
   }

   /**
    * Drops every cached result and the derived key sets, and clears the task flags. It notifies
    * listeners of the change before the superclass handles the refresh request.
    */
   public void needsRefreshed()
   {
      rowCount = -1;
      columnInfo = null;
      primaryKeyColumnsRS = null;
      foriegnKeyColumnsRS = null;
      exportedKeyColumnsRS = null;
      primaryKeyColumns = null;
      foriegnKeyColumns = null;
      indexesRS = null;

      hasAddedRowCountTask = false;
      hasAddedColumnInfoTask = false;
      getDispatcher().databaseObjectChanged(this);
      super.needsRefreshed();
   }
   
   public String getTableName()
   {
      return getDatabaseObjectName();
   }
   
// PUBLIC ROW COUNT STUFF
   public int getRowCount()
   {
      // Counts only when nothing is cached and the configuration enables row counts; with counts
      // disabled this returns -1 without querying.
      if(rowCount == -1 && getDBTreeConnection().getDBTreeConnectionConfiguration().getDBTreeConfiguration().isShowRowCounts())
      {
         ResultSet countRS = null;
         try
         {
            // Counts every row with count(1) against the fully qualified table name, run on the
            // tool connection.
            countRS = dbTreeConnection.getToolConnection().createStatement().executeQuery("SELECT count(1) FROM " + getCompleteDatabaseObjectName());
            rowCount = -1;
            if(countRS.next())
            {
               rowCount = countRS.getInt(1);
            }
            // Listeners hear of the new count only after a successful query.
            dispatcher.databaseObjectChanged(this);
         }
         catch(SQLException e)
         {
            // A failed query is not cached as a result, so the next call tries the count again.
            rowCount = -1;
         }
         finally
         {
            dbTreeConnection.releaseResultSetAndStatementResources(countRS);
         }
      }
      return rowCount;
   }

   /**
    * When delaying is not allowed this falls through to the blocking count. Otherwise it queues at
    * most one task per refresh and returns -1 at once, and the later count reaches listeners
    * through databaseObjectChanged.
    */
   public int getRowCount(boolean canDelayAndNotify) throws SQLException
   {
      if(rowCount == -1)
      {
         if(!canDelayAndNotify)
         {
            return getRowCount();
         }
         if(!hasAddedRowCountTask)
         {
            TaskRunningSystem.getGlobalTaskRunner().addAsapTask(new MethodRunningTask(this, "getRowCount"));
            hasAddedRowCountTask = true;
         }
      }
      return rowCount;
   }

// PUBLIC COLUMN INFO STUFF
   public ResultSet getColumnInfo(boolean canDelayAndNotify) throws SQLException
   {
      // Deferred mode returns null until the data is loaded; column info is queued as an immediate
      // task, while the row count uses an asap task.
      if(columnInfo == null)
      {
         if(canDelayAndNotify)
         {
            if(!hasAddedColumnInfoTask)
            {
               TaskRunningSystem.getGlobalTaskRunner().addImmediateTask(new MethodRunningTask(this, "getColumnInfo"));
               hasAddedColumnInfoTask = true;
            }
            return null;
         }
         else
         {
            return getColumnInfo();
         }
      }
      else
      {
         return getColumnInfo();
      }
   }

   /**
    * A null column pattern asks getColumns for every column of the table. If the query throws,
    * columnInfo stays null and the live result set is still released, so a later call retries.
    */
   public ResultSet getColumnInfo() throws SQLException
   {
      if(columnInfo == null)
      {
         ResultSet oRS = null;
         try
         {
            oRS = dbTreeConnection.getToolConnection().getMetaData().getColumns(getCatalogName(), getSchemaName(), getTableName(), null);
            columnInfo = new ResultSetData(oRS, false);
            dispatcher.databaseObjectChanged(this);
         }
         finally
         {
            dbTreeConnection.releaseResultSetResources(oRS);
         }
      }
      return columnInfo.getCachedResultSet();
   }

   /**
    * Calls getIndexInfo with unique=false, so both unique and non-unique indexes are included;
    * unlike columns, loading this sends no change notice.
    */
   public ResultSet getIndexesRS() throws SQLException
   {
      if(indexesRS == null)
      {
         ResultSet oRS = null;
         try
         {
            oRS = dbTreeConnection.getToolConnection().getMetaData()
    		  	    .getIndexInfo(getCatalogName(), getSchemaName(), getTableName(), false, false);
            indexesRS = new ResultSetData(oRS, false);
         }
         finally
         {
            dbTreeConnection.releaseResultSetResources(oRS);
         }
      }
      return indexesRS.getCachedResultSet();
   }

   /**
    * Groups the index rows by INDEX_NAME into one Index each, taking uniqueness from the first row
    * of each name. For example, rows (IX_A, 1, ID) and (IX_A, 2, NAME) give one index IX_A with
    * columns ID at 1 and NAME at 2. A new Indexes is built on every call.
    */
   public Indexes getIndexes() throws SQLException
   {
      Indexes indexes = new Indexes();
      
      ResultSet rs = getIndexesRS();
      while(rs.next())
      {
         String indexName = rs.getString("INDEX_NAME");
         Index index = indexes.getIndex(indexName);
         if(index == null)
         {
            index = new Index();
            index.setName(indexName);
            index.setUnique(!rs.getBoolean("NON_UNIQUE"));
            indexes.addIndex(index);
         }
         index.addColumn(rs.getInt("ORDINAL_POSITION"), rs.getString("COLUMN_NAME"));
      }
      return indexes;
   }
   
// PUBLIC FORIEGN KEY STUFF
   public ResultSet getForiegnKeyInfo() throws SQLException
   {
      if(foriegnKeyColumnsRS == null)
      {
         ResultSet oRS = null;
         try
         {
            oRS = dbTreeConnection.getToolConnection().getMetaData().getImportedKeys(getCatalogName(), getSchemaName(), getTableName());
            foriegnKeyColumnsRS = new ResultSetData(oRS, false);
         }
         finally
         {
            dbTreeConnection.releaseResultSetResources(oRS);
         }
      }
      return foriegnKeyColumnsRS.getCachedResultSet();
   }

// PUBLIC PRIMARY KEY STUFF
   public ResultSet getPrimaryKeyInfo() throws SQLException
   {
      if(primaryKeyColumnsRS == null)
      {
         ResultSet oRS = null;
         try
         {
            oRS = dbTreeConnection.getToolConnection().getMetaData().getPrimaryKeys(getCatalogName(), getSchemaName(), getTableName());
            primaryKeyColumnsRS = new ResultSetData(oRS, false);
         }
         finally
         {
            dbTreeConnection.releaseResultSetResources(oRS);
         }
      }
      return primaryKeyColumnsRS.getCachedResultSet();
   }

// PUBLIC EXPORTED KEY STUFF
   public ResultSet getExportedKeyInfo() throws SQLException
   {
      if(exportedKeyColumnsRS == null)
      {
         ResultSet oRS = null;
         try
         {
            oRS = dbTreeConnection.getToolConnection().getMetaData().getExportedKeys(getCatalogName(), getSchemaName(), getTableName());
            exportedKeyColumnsRS = new ResultSetData(oRS, false);
         }
         finally
         {
            dbTreeConnection.releaseResultSetResources(oRS);
         }
      }
      return exportedKeyColumnsRS.getCachedResultSet();
   }

// PRIMARY / FORIEGN KEY HELPERS
   public boolean isReferenced() throws SQLException
   {
      ResultSet rs = getExportedKeyInfo();
      try
      {
         return rs.next();
      }
      finally
      {
         rs.close();
      }
   }

   /**
    * True when this table has at least one imported key, meaning it references another table.
    */
   public boolean referencesTables() throws SQLException
   {
      ResultSet rs = getForiegnKeyInfo();
      try
      {
         return rs.next();
      }
      finally
      {
         rs.close();
      }
   }

   /**
    * Matching ignores case, because both the stored names and the argument are lowercased. For
    * example, "ID" matches a key column reported as "id".
    */
   public boolean isColumnPartOfPrimaryKey(String columnName) throws SQLException
   {
      if(primaryKeyColumns == null)
      {
         Set columns = new HashSet();
         ResultSet rs = getPrimaryKeyInfo();
         while(rs.next())
         {
            columns.add(rs.getString("column_name").toLowerCase());
         }
         primaryKeyColumns = columns;
      }
      return primaryKeyColumns.contains(columnName.toLowerCase());
   }

   /**
    * Built from the FKCOLUMN_NAME of each imported key row and cached until refresh; the lookup
    * ignores case, as in the primary key check.
    */
   public boolean isColumnForiegnKey(String columnName) throws SQLException
   {
      if(foriegnKeyColumns == null)
      {
         Set columns = new HashSet();
         ResultSet rs = getForiegnKeyInfo();
         while(rs.next())
         {
            columns.add(rs.getString("fkcolumn_name").toLowerCase());
         }
         foriegnKeyColumns = columns;
      }
      return foriegnKeyColumns.contains(columnName.toLowerCase());
   }
}
