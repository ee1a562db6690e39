/*
 * Keeps a table's indexes both in a name-keyed map for lookup and in a list that keeps insertion
 * order for positional access and iteration. Both collections are updated together in addIndex, so
 * they always hold the same entries.
 */
package dbtree.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Indexes implements Iterable<Index>
{
   private Map<String, Index> map = new HashMap<>();
   private List<Index> list = new ArrayList<>();
   
   /**
    * Duplicates are detected by name only: when a second index has a name already present, it is
    * ignored and the first one is kept.
    */
   public void addIndex(Index index)
   {
      if(!hasIndex(index))
      {
         map.put(index.getName(), index);
         list.add(index);
      }
   }
   
   public boolean hasIndex(Index index)
   {
      return hasIndex(index.getName());
   }
   
   public boolean hasIndex(String indexName)
   {
      return map.containsKey(indexName);
   }
   
   public Index getIndex(String name)
   {
      return map.get(name);
   }

   public int getIndexCount()
   {
      return list.size();
   }
   
   public Index getIndex(int i)
   {
      return list.get(i);
   }
   
   public Iterator<Index> iterator()
   {
      return list.iterator();
   }
}
