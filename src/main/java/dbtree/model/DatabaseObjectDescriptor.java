/*
 * Identifies a database object by type code, catalog, schema and object name; the constants give
 * the type codes, with -1 for an unknown type.
 */
package dbtree.model;

/**
 * Allows identification of a database object name
 * 
 *
 */
public interface DatabaseObjectDescriptor
{
   public static final int DATABASE_OBJECT_TYPE_UNKNOWN = -1;
   public static final int DATABASE_OBJECT_TYPE_TABLE = 0;
   public static final int DATABASE_OBJECT_TYPE_PROCEDURE = 1;
   public static final int DATABASE_OBJECT_TYPE_FUNCTION = 2;
   
   public int getDatabaseObjectType();
   
   public String getCatalogName();
   public String getSchemaName();
   public String getDatabaseObjectName();
}
