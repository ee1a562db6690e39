package dbtree.configuration;

import brisavan.dispatcher.Dispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One database connection entry of a DBTreeConfiguration. Groupings live only here and are
 * reported to listeners as they are added or removed.
 */
public class DBTreeConnectionConfiguration
{

	private Dispatcher listeners = new Dispatcher(Listener.class);

	/**
	 * Calls on this proxy are how addGrouping and removeGrouping notify the listeners registered
	 * through addListener.
	 */
	private Listener dispatcher = (Listener)listeners.getListenerProxy();

	/**
	 * The <code>DBTreeDriver</code> to be used to connect to this
	 * database.
	 */
	private DBTreeDriver driver = null;

	/**
	 * The ID of the connection.
	 */
	private long connectionId = -1;

	/**
	 * The url of the database.  For example
	 * "jdbc:hsqldb:hsql://dbms/test".
	 */
	private String url;


	/**
	 * The name that we assign to the database.
	 */
	private String name;


	/**
	 * The user to connect with (if any)
	 */
	private String user;

	/**
	 * The password to connect with (if any)
	 */
	private String password;

	/**
	 * The state to set the connection to automatic commit
	 */
	private boolean autoCommit = false;

	/**
	 * A list of groupings to be stored with this connection.
	 */
	private List groupings = new ArrayList();


	// ------------------------------------------------------------------------
	// Private Fields
	// ------------------------------------------------------------------------

	private DBTreeConfiguration configuration = null;

	/**
	 * Indicates whether or not to keep the connection alive
	 */
	private boolean keepAlive = false;


	// ------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------

	/**
	 * Constructs a <code>DBTreeConnectionConfiguration</code>, and
	 * establishes it as part of a <code>DBTreeConfiguration</code>
	 *
	 * @param configuration The configuration from which this
	 * <code>DBTreeConnectionConfiguration</code> gathers its
	 * information.  */
	public DBTreeConnectionConfiguration(
	DBTreeConfiguration configuration)
	{
		this.configuration = configuration;
	}


	/**
	 * Retrieves the <code>DBTreeConfiguration</code> with respect to
	 * which this <code>DBTreeConnectionConfiguration</code> exists.
	 *
	 * @return The parent <code>DBTreeConfiguration</code> of this
	 * <code>DBTreeConnectionConfiguration</code>.  */
	public DBTreeConfiguration getDBTreeConfiguration()
	{
		return configuration;
	}

	/**
	 * Returns a "shallow" copy of this
	 * <code>DBTreeConnectionConfiguration</code>.  The groupings and
	 * listeners of this <code>DBTreeConnectionConfiguration</code> are
	 * not copied.
	 *
	 * @return A copy of this <code>DBTreeConnectionConfiguration</code>.
	 */
	public DBTreeConnectionConfiguration copy()
	{
		// The driver reference is shared, so changes made through the copy's driver also affect
		// the original. The copy has the same connectionId.
		DBTreeConnectionConfiguration copy = new DBTreeConnectionConfiguration(this.configuration);
		copy.connectionId = this.connectionId;
		copy.driver = this.driver;
		copy.url = this.url;
		copy.name = this.name;
		copy.user = this.user;
		copy.password = this.password;
		copy.autoCommit = this.autoCommit;
		copy.keepAlive = this.keepAlive;
		return copy;
	}


	// ------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------

	/**
	 * Retrieves this configuration's class name for the driver.  This
	 * is the place to find the driver (similar to the
	 * java.lang.Class.forName method).
	 * */
	public String getClassName()
	{
		// Throws NullPointerException when no driver has been set.
		return driver.getDriverClass();
	}


	/**
	 * Retrieves the <code>url</code> for this
	 * <code>DBTreeConnectionConfiguration</code>.  For example,
	 * "jdbc:oracle:thin:@dbms:1521:db".
	 *
	 * @return The <code>url</code> fo this
	 * <code>DBTreeConnectionConfiguration</code>.  */
	public String getUrl()
	{
		return url;
	}


	/**
	 * Sets the <code>url</code> for this
	 * <code>DBTreeConnectionConfiguration</code>.  For example,
	 * "jdbc:oracle:thin:@dbms:1521:db".
	 *
	 * @param url The <code>url</code> fo this
	 * <code>DBTreeConnectionConfiguration</code>.  */
	public void setUrl(
	String url)
	{
		this.url = url;
	}


	/**
	 * Sets the <code>name</code> that is used to identify this
	 * connection.  This <code>name</code> generally inspires
	 * "aliasName" in the DBTree dialogs.
	 *
	 * @param name The new <code>name</code> of this
	 * <code>DBTreeConnectionConfiguration</code>.  */
	public void setName(
	String name)
	{
		this.name = name;
	}


	/**
	 * Retrieves the <code>name</code> that is used to identify this
	 * connection.  This <code>name</code> generally inspires
	 * "aliasName" in the DBTree dialogs.  This returns the same value
	 * as the <code>toString</code> method.
	 *
	 * @return The <code>name</code> of this
	 * <code>DBTreeConnectionConfiguration</code>.  */
	public String getName()
	{
		return name;
	}


	/**
	 * Returns <code>getName</code>.
	 *
	 * @return The <code>name</code> of this
	 * <code>DBTreeConnectionConfiguration</code>.  */
	@Override
	public String toString()
	{
		// May return null until setName is called.
		return name;
	}


	/**
	 * Returns the password to be used with
	 * <code>DBTreeConnectionConfiguration.getUser</code> to connect
	 * to the database. */
	public String getPassword()
	{
		return password;
	}


	/**
	 * Returns the user to be used with
	 * <code>DBTreeConnectionConfiguration.getPassword</code> to
	 * connect to the database. */
	public String getUser()
	{
		return user;
	}


	/**
	 * Sets the password to be used with
	 * <code>DBTreeConnectionConfiguration.getUser</code> to connect
	 * to the database. */
	public void setPassword(
	String password)
	{
		this.password = password;
	}


	/**
	 * Sets the user to be used with
	 * <code>DBTreeConnectionConfiguration.getPassword</code> to
	 * connect to the database. */
	public void setUser(
	String user)
	{
		this.user = user;
	}


	/**
	 * Sets the <code>DBTreeDriver</code> to be used to interface with
	 * this connection.
	 *
	 * @param driver The new <code>DBTreeDriver</code>.  */
	public void setDBTreeDriver(
	DBTreeDriver driver)
	{
		this.driver = driver;
	}


	/**
	 * Returns the <code>DBTreeDriver</code> to be used to interface
	 * with this connection.  */
	public DBTreeDriver getDBTreeDriver()
	{
		return driver;
	}


	/**
	 * Returns the number of grouping objects associated with this
	 * connection.
	 *
	 * @return The number of <code>Grouping</code>s associated with
	 * this connection.  */
	public int getGroupingCount()
	{
		return groupings.size();
	}


	/**
	 * Retrieves the <code>Grouping</code> with index
	 * <code>index</code> from this <code>DBTreeConnectionConfiguration</code>.
	 * The <code>index</code> is equivalent to the
	 * <code>index</code><sup>th</sup> element of a
	 * <code>java.util.List</code>, so <code>getGroupingCount</code>
	 * to make sure that index is valid.
	 *
	 * @return The <code>index</code><sup>th</sup>
	 * <code>Grouping</code>.  */
	public Grouping getGrouping(
	int index)
	{
		return (Grouping)groupings.get(index);
	}


	/**
	 * Adds a new <code>Grouping</code> to this
	 * <code>DBTreeConnectionConfiguration</code>.
	 *
	 * @param grouping The new <code>Grouping</code>.  */
	public void addGrouping(
	Grouping grouping)
	{
		groupings.add(grouping);
		// Listeners are notified after the grouping is in the list, so they see the updated count.
		dispatcher.groupingAdded(grouping);
	}


	/**
	 * Removes a <code>Grouping</code> from this
	 * <code>DBTreeConnectionConfiguration</code>.
	 *
	 * @param grouping The <code>Grouping</code> to remove.
	 *
	 * @return The index the <code>Grouping</code> had, or -1.  */
	public int removeGrouping(
	Grouping grouping)
	{
		// Matches the first equal grouping. Listeners are notified even when the grouping was not
		// present and -1 is returned.
		int index = groupings.indexOf(grouping);
		groupings.remove(grouping);
		dispatcher.groupingRemoved(grouping);
		return index;
	}


	/**
	 * Removes the <code>i</code><sup>th</sup> <code>Grouping</code>
	 * from this <code>DBTreeConnectionConfiguration</code>.  The
	 * <code>i</code> is equivalent to the
	 * <code>i</code><sup>th</sup> element of a
	 * <code>java.util.List</code>, so
	 * <code>getGroupingCount</code> to make sure that
	 * <code>i</code> is valid.
	 *
	 * @param i The index of the <code>Grouping</code> to remove.
	 * */
	public void removeGrouping(
	int i)
	{
		// Throws IndexOutOfBoundsException for an index outside 0 to getGroupingCount() - 1.
		removeGrouping((Grouping)groupings.get(i));
	}


	/**
	 * Adds a listener to this
	 * <code>DBTreeConnectionConfiguration</code>.  The listener will
	 * be notified when a <code>Grouping</code> is added to or
	 * removed from this <code>DBTreeConnectionConfiguration</code>.
	 *
	 * @param listener The listener to add.  */
	public void addListener(
	Listener listener)
	{
		listeners.addListener(listener);
	}

	public boolean isAutoCommit()
	{
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommit)
	{
		this.autoCommit = autoCommit;
	}

	public long getConnectionId()
	{
		return connectionId;
	}


	public void setConnectionId(long connectionId)
	{
		this.connectionId = connectionId;
	}


	public boolean isKeepAlive()
	{
		return keepAlive;
	}


	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}


	/**
	 * Receives grouping changes made through addGrouping and removeGrouping on the connection it
	 * is registered with.
	 */
	public interface Listener
	{
		public abstract void groupingRemoved(Grouping grouping);
		public abstract void groupingAdded(Grouping grouping);
	}
}
