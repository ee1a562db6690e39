/*
 * Mutable value holder for a database object's type, catalog, schema and name. It is used where
 * descriptors are compared or hashed, and can be copied from any descriptor. Equality compares all
 * four parts, with null matching only null. The hash sums the parts, so equal descriptors hash
 * alike.
 */
package dbtree.model;

public class DefaultDatabaseObjectDescriptor implements DatabaseObjectDescriptor
{
   public DefaultDatabaseObjectDescriptor()
   {
   }
   
   public DefaultDatabaseObjectDescriptor(int databaseObjectType, String catalogName, String schemaName, String databaseObjectName)
   {
      this.databaseObjectType = databaseObjectType;
      this.catalogName = catalogName;
      this.schemaName = schemaName;
      this.databaseObjectName = databaseObjectName;
   }

   /**
    * The type keeps its default of DATABASE_OBJECT_TYPE_UNKNOWN (-1), so this descriptor equals
    * only descriptors whose type is also unknown.
    */
   public DefaultDatabaseObjectDescriptor(String catalogName, String schemaName, String databaseObjectName)
   {
      this.catalogName = catalogName;
      this.schemaName = schemaName;
      this.databaseObjectName = databaseObjectName;
   }
   
   /**
    * Copies the four values through the template's getters, so any implementation can be turned
    * into this mutable, hashable form.
    */
   public DefaultDatabaseObjectDescriptor(DatabaseObjectDescriptor template)
   {
      this.databaseObjectType = template.getDatabaseObjectType();
      this.catalogName = template.getCatalogName();
      this.schemaName = template.getSchemaName();
      this.databaseObjectName = template.getDatabaseObjectName();
   }
   
   /**
    * Adds the type code and the hash of each non-null string; a null part adds 0. For example,
    * type 0 with a null catalog, schema "a" (hash 97) and name "b" (hash 98) gives 0 + 97 + 98 =
    * 195. Because it is a plain sum, swapping schema and name gives the same hash; equals still
    * tells them apart.
    */
   public int hashCode()
   {
      int t = databaseObjectType;
      if(catalogName != null)
         t += catalogName.hashCode();
      if(schemaName != null)
         t += schemaName.hashCode();
      if(databaseObjectName != null)
         t += databaseObjectName.hashCode();
      return t;
   }
   
   /**
    * Accepts any DatabaseObjectDescriptor, not just this class, and compares through its getters.
    * The type code is checked first, then catalog, schema and name, each with case-sensitive
    * string equality.
    */
   public boolean equals(Object o)
   {
      if(!(o instanceof DatabaseObjectDescriptor))
         return false;
      DatabaseObjectDescriptor d = (DatabaseObjectDescriptor)o;
      if(databaseObjectType != d.getDatabaseObjectType())
         return false;
      if(!compareStrings(catalogName, d.getCatalogName()))
         return false;
      if(!compareStrings(schemaName, d.getSchemaName()))
         return false;
      if(!compareStrings(databaseObjectName, d.getDatabaseObjectName()))
         return false;
      return true;
   }
   
   /**
    * Null-tolerant string equality: two nulls are equal, and a null never equals a non-null value.
    */
   private static final boolean compareStrings(String a, String b)
   {
      if(a != null)
         return a.equals(b);
      if(b != null)
         return b.equals(a);
      return true;
   }

   /**
    * Package-visible fields, readable and writable directly by other classes in this package as
    * well as through the setters.
    */
   int databaseObjectType = DATABASE_OBJECT_TYPE_UNKNOWN;
   String catalogName = null;
   String schemaName = null;
   String databaseObjectName = null;
   
   public void setDatabaseObjectType(int databaseObjectType)
   {
      this.databaseObjectType = databaseObjectType;
   }
   
   public void setCatalogName(String catalogName)
   {
      this.catalogName = catalogName;
   }
   
   public void setSchemaName(String schemaName)
   {
      this.schemaName = schemaName;
   }
   
   public void setDatabaseObjectName(String databaseObjectName)
   {
      this.databaseObjectName = databaseObjectName;
   }
   
   public int getDatabaseObjectType()
   {
      return databaseObjectType;
   }

   public String getCatalogName()
   {
      return catalogName;
   }

   public String getSchemaName()
   {
      return schemaName;
   }

   public String getDatabaseObjectName()
   {
      return databaseObjectName;
   }

   /**
    * Shows only the object name, which may be null.
    */
   public String toString()
   {
      return getDatabaseObjectName();
   }
}
