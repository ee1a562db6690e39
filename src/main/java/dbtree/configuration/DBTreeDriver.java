package dbtree.configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * A JDBC driver entry. Connections refer to it by driverID, so IDs must be unique within a
 * configuration for the lookup to pick the intended driver.
 */
public class DBTreeDriver
{

	/**
	 * The ID of the driver.
	 */
	private long driverID = -1;

	/**
	 * The name that we assign to this driver.
	 */
	private String driverName = null;

	/**
	 * A <code>List</code> of <code>String</code>s specifying the
	 * locations of the files/classes needed for this driver.  */
	private List classpaths = new ArrayList();


	/**
	 * The name of the class of the driver.  As an example, say we were to use
	 * the HSQL database, with the file "hsqldb.jar".  Then our
	 * <code>driverClass</code> would probably be "org.hsql.DBDriver".
	 */
	private String driverClass = null;


	// ------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------

	/**
	 * Returns a copy of this <code>DBTreeDriver</code>.  The list of
	 * classpaths is copied; its entries are shared.
	 *
	 * @return A copy of this <code>DBTreeDriver</code>.  */
	public DBTreeDriver copy()
	{
		DBTreeDriver copy = new DBTreeDriver();
		copy.driverID = this.driverID;
		copy.driverName = this.driverName;
		// A new list, so adding or removing classpaths on the copy does not change this driver.
		copy.classpaths = new ArrayList(this.classpaths);
		copy.driverClass = this.driverClass;
		return copy;
	}

	public List getClasspaths()
	{
		// Returns a copy. Changes to it do not reach this driver; use addClasspath and
		// removeClasspath instead.
		return new ArrayList(this.classpaths);
	}

	public void addClasspath(String classpath)
	{
		this.classpaths.add(classpath);
	}


	public int getClasspathCount()
	{
		return this.classpaths.size();
	}


	public String getClasspath(int i)
	{
		return (String)this.classpaths.get(i);
	}

	public void removeClasspath(String classpath)
	{
		// Removes only the first equal entry; duplicates stay.
		this.classpaths.remove(classpath);
	}


	public void removeClasspath(int i)
	{
		// Later entries shift down by one. Throws IndexOutOfBoundsException for a bad index.
		this.classpaths.remove(i);
	}


	public void removeAllClasspaths()
	{
		this.classpaths.clear();
	}


	/**
	 * Retrieves the <code>className</code> of this <code>DBTreeDriver</code>.
	 * This is the name of the class within one of the
	 * classpath entries that should be used for
	 * connecting to the database (JDBC).
	 *
	 * @return The <code>driverClass</code> of this
	 * <code>DBTreeDriver</code>.  */
	public String getDriverClass()
	{
		return driverClass;
	}


	/**
	 * Retrieves the <code>driverName</code> of this <code>DBTreeDriver</code>.
	 * These are the names used to identify the database, that is *if*
	 * the user is not given access to the name of the class.
	 *
	 * @return The <code>driverName</code> of this
	 * <code>DBTreeDriver</code>.  */
	public String getDriverName()
	{
		return driverName;
	}


	/**
	 * Sets the <code>driverClass</code> of this
	 * <code>DBTreeDriver</code>.  This is the name of the class
	 * within the classpath entries that is to be used
	 * for connecting to the database (JDBC).
	 *
	 * @param driverClass The new <code>driverClass</code> of this
	 * <code>DBTreeDriver</code>.  */
	public void setDriverClass(
	String driverClass)
	{
		this.driverClass = driverClass;
	}


	/**
	 * Sets the <code>driverName</code> of this <code>DBTreeDriver</code>.
	 * These are the names used to identify the database, that is *if*
	 * the user is not given access to the name of the class.
	 *
	 * @param driverName The new <code>driverName</code> of this
	 * <code>DBTreeDriver</code>.  */
	public void setDriverName(
	String driverName)
	{
		this.driverName = driverName;
	}


	/**
	 * Identical to <code>getDriverName</code> returns
	 * <code>driverName</code> of this <code>DBTreeDriver</code>.
	 *
	 * @return The <code>driverName</code> of this
	 * <code>DBTreeDriver</code>.  */
	@Override
	public String toString()
	{
		// May return null until setDriverName is called.
		return driverName;
	}


	/**
	 * Returns the ID of this <code>DBTreeDriver</code> object as a
	 * <code>long</code>.  DBTree uses the
	 * <code>DBTreeDriver.setDriverID</code> to associate a
	 * <code>DBTreeConnection</code> with a <code>DBTreeDriver</code>.
	 *
	 * @return The <code>driverID</code> for this
	 * <code>DBTreeDriver</code>.  */
	public long getDriverID()
	{
		return this.driverID;
	}


	/**
	 * Sets the ID of this <code>DBTreeDriver</code> object.  DBTree
	 * uses the <code>DBTreeDriver.setDriverID</code> to associate a
	 * <code>DBTreeConnection</code> with a <code>DBTreeDriver</code>.
	 *
	 * @param i The <code>driverID</code> for this
	 * <code>DBTreeDriver</code>.  */
	public void setDriverID(
	long i)
	{
		this.driverID = i;
	}


}
