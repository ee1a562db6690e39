/*
 * Holds one index's name, uniqueness flag and columns. The columns are keyed by ordinal position,
 * so they come back in position order whatever order addColumn was called in.
 */
package dbtree.model;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * One index of a table, as read from DatabaseMetaData.getIndexInfo.
 */
public class Index
{
   private String name;
   private boolean unique;
   /**
    * The TreeMap sorts by position: adding 2 "b" and then 1 "a" yields [a, b], and a repeated
    * position replaces the column stored earlier.
    */
   private Map<Integer, String> columns = new TreeMap<>();

   public Index()
   {
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public boolean isUnique()
   {
      return unique;
   }

   public void setUnique(boolean unique)
   {
      this.unique = unique;
   }

   public void addColumn(int ordinalPosition, String column)
   {
      columns.put(ordinalPosition, column);
   }

   /** The columns in ordinal order. */
   public Collection<String> getColumns()
   {
      // This is the map's live values view, so columns added later also appear in it.
      return columns.values();
   }
}
