package dbtree.configuration;

import dbtree.model.TableDatabaseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of tables stored with a connection. It is written by DBTreeConfiguration.toXML as a
 * Grouping element with one Table child per table.
 */
public class Grouping
{

	/**
	 * The name of the grouping.
	 */
	String groupingName = null;


	/**
	 * A list of <code>TableDatabaseObject</code>s.
	 */
	List tables = new ArrayList();


	// ------------------------------------------------------------------------
	// Public Constructors
	// ------------------------------------------------------------------------

	/**
	 * Creates a <code>Grouping</code> with no <code>Table</code>s
	 * within it.
	 */
	public Grouping()
	{
	}


	/**
	 * Creates a <code>Grouping</code> called
	 * <code>groupingName</code> with no <code>Table</code>s within
	 * it.  */
	public Grouping(String groupingName)
	{
		// A null name is allowed; toXML writes whatever getGroupingName returns.
		this.groupingName = groupingName;
	}


	// ------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------

	/**
	 * Adds a <code>TableDatabaseObject</code> to this
	 * <code>Grouping</code>.
	 *
	 * @param tdo The <code>TableDatabaseObject</code> to be added.  */
	public void addTable(TableDatabaseObject tdo)
	{
		// Duplicates are not checked; the same table can be added twice.
		tables.add(tdo);
	}


	/**
	 * Retrieves the number of <code>TableDatabaseObject</code>s
	 * contained within this <code>Grouping</code>.
	 *
	 * @return The number of <code>TableDatabaseObject</code>s.  */
	public int getTableCount()
	{
		return tables.size();
	}


	/**
	 * Removes a <code>TableDatabaseObject</code> from this
	 * <code>Grouping</code>.
	 *
	 * @param tdo The <code>TableDatabaseObject</code> to be
	 * removed.
	 *
	 * @return The index the table had, or -1.  */
	public int removeTable(TableDatabaseObject tdo)
	{
		// The index is taken before removal. Only the first equal table is removed, and -1 is
		// returned if none matches.
		int index = tables.indexOf(tdo);
		tables.remove(tdo);
		return index;
	}


	/**
	 * Removes the <code>i</code><sup>th</sup>
	 * <code>TableDatabaseObject</code> from this
	 * <code>Grouping</code>.  Be sure to check to make sure that
	 * <code>i</code> is valid; should be equivalent to a valid index
	 * within a <code>java.util.List</code>.
	 *
	 * @param i The index of the <code>TableDatabaseObject</code> to
	 * remove from this <code>Grouping</code>.  */
	public void removeTable(int i)
	{
		// Later tables shift down by one, so indices held elsewhere may then refer to a different
		// table.
		tables.remove(i);
	}


	/**
	 * Retrieves the <code>i</code><sup>th</sup>
	 * <code>TableDatabaseObject</code> from this
	 * <code>Grouping</code>.  Be sure to check that
	 * <code>i</code> is within bounds (otherwise you'll receive a
	 * <code>java.lang.IndexOutOfBoundsException</code>) by calling
	 * <code>getTableCount</code>.
	 *
	 * @param i The index of the <code>TableDatabaseObject</code> to
	 * retrieve from this <code>Grouping</code>.  */
	public TableDatabaseObject getTable(int i)
	{
		return (TableDatabaseObject)tables.get(i);
	}


	/**
	 * Retrieves the name of this <code>Grouping</code>.  This name
	 * has no affect on the underlying object, but rather pretties up
	 * the tables contained within this grouping.  For example,
	 * "Inventory" could be the name of a <code>Grouping</code>
	 * containing the tables "Stock" and "Item".
	 *
	 * @return The name of this <code>Grouping</code>.
	 */
	public String getGroupingName()
	{
		return groupingName;
	}


	/**
	 * Sets the name of this <code>Grouping</code>.  This name has no
	 * affect on the underlying object, but rather pretties up the
	 * tables contained within this grouping.  For example,
	 * "Inventory" could be the name of a <code>Grouping</code>
	 * containing the tables "Stock" and "Item".
	 *
	 * @param name the name of this <code>Grouping</code>.  */
	public void setGroupingName(String name)
	{
		this.groupingName = name;
	}



}
