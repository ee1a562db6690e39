package dbtree.configuration;

import brisavan.xml.XmlElement;

import dbtree.FileConfig;
import dbtree.model.TableDatabaseObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The <code>DBTreeConfiguration</code> stores the DBTree application
 * wide configuration.  That is, it stores those parameters that the
 * user can manipulate on the options and properties dialogs.
 *
 * For further information about the format of the configuration file
 * see {@link #save} and {@link #toXML}
 *
 */
public class DBTreeConfiguration
{
	// ------------------------------------------------------------------------
	// Class Fields
	// ------------------------------------------------------------------------

	/**
	 * List of {@link DBTreeConnectionConfiguration}s.
	 */
	List connections = new ArrayList();

	/**
	 * List of {@link DBTreeDriver}s.
	 */
	List drivers = new ArrayList();

	/**
	 * Directory to store dbtree temporary files.  Generally this will
	 * be `tmp/dbtree'.  This should include any trailing slashes.
	 */
	String tempDirectory = "";

	/**
	 * The location of the tools.jar file.
	 */
	String toolsJar = "";

	/**
	 * Flag that determines whether DBTree shows row counts.
	 */
	private boolean showRowCounts;


	// ------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------

	/**
	 * This methods saves the current DBTreeConfiguration to the file
	 * determined by
	 * {@link FileConfig#getConfigurationFile()}.
	 *
	 * <p>The format of the file is XML.  Below is an example of what
	 * will be written to the file.</p>
	 *
	 * <p><blockquote> <pre> <code> <DBTree>
	 *   <TempDir>tmp/dbtree/</TempDir>
	 *   <ToolsJar>lib/tools.jar</ToolsJar>
	 *   <show-row-count>false</show-row-count>
	 *   <Driver>
	 *     <driverID>1023393468271</driverID>
	 *     <name>HSQL</name>
	 *     <driverClass>org.hsqldb.jdbcDriver</driverClass>
	 *     <classpaths>
	 *       <classpath>lib/hsqldb.jar</classpath>
	 *     </classpaths>
	 *   </Driver>
	 *   <Connection>
	 *     <connectionID>1023399766567</connectionID>
	 *     <name>Central Hypersonic Database</name>
	 *     <driverID>1023393468271</driverID>
	 *     <url>jdbc:hsqldb:hsql://localhost:8817</url>
	 *     <user>sa</user>
	 *     <password>PASSWORD</password>
	 *     <auto-commit>false</auto-commit>
	 *     <keep-alive>true</keep-alive>
	 *     <Groupings> LIST OF GROUPINGS...  </Groupings>
	 *   </Connection>
	 * </DBTree> </code> </pre> </blockquote></p>
	 *
	 * <p>A grouping has the following format: <blockquote> <pre>
	 * <code> <Grouping name="NAME OF GROUPING"> <Table
	 * table="tablename" catalog="catalogname" schema="schemaname"/>
	 * </Grouping> </code> </pre> </blockquote></p>
	 *
	 * @throws IOException If we encounter an IO exception while
	 * writing to the file.
	 */
	public void save()
	throws IOException
	{
		// Only opening the stream can throw IOException. PrintStream records later write errors
		// rather than throwing them.
		File file = FileConfig.getConfigurationFile();
		XmlElement xml = toXML();
		PrintStream out = new PrintStream(new FileOutputStream(file));
		out.println("<?xml version=\"1.0\"?>");
		out.println(xml);
		out.close();
	}


	public boolean isShowRowCounts()
	{
		return this.showRowCounts;
	}


	public void setShowRowCounts(boolean showRowCounts)
	{
		this.showRowCounts = showRowCounts;
	}


	/**
	 * Fixed value; it is not read from or written to the configuration file.
	 */
	public int getDefaultRowSelection()
	{
		return 100;
	}


	/**
	 * Sets the temporary directory for DBTree.  Generally this will
	 * be `tmp/dbtree'.  This should include any trailing slashes.
	 */
	public void setTempDirectory(String tempDirectory)
	{
		this.tempDirectory = tempDirectory;
	}

	/**
	 * Sets the location of the tools.jar file.
	 */
	public void setToolsJar(String toolsJar)
	{
		this.toolsJar = toolsJar;
	}

	/**
	 * Retrieves the temporary directory for DBTree.  Generally this will
	 * be `tmp/dbtree'.  This should include any trailing slashes.
	 */
	public String getTempDirectory()
	{
		return this.tempDirectory;
	}

	/**
	 * Retrieves the location of the tools.jar file.
	 */
	public String getToolsJar()
	{
		return this.toolsJar;
	}

	/**
	 * Adds a <code>DBTreeConnection</code> to the configuration
	 *
	 * @param connection The <code>DBTreeConnection</code> to
	 * add */
	public void addDBTreeConnection(
	DBTreeConnectionConfiguration connection)
	{
		connections.add(connection);
	}


	/**
	 * Retrieves the number of <code>DBTreeConnection</code>s in the
	 * configuration.
	 */
	public int getDBTreeConnectionCount()
	{
		return connections.size();
	}


	/**
	 * Retrieves the i<sup>th</sup>
	 * <code>DBTreeConnection</code> element in the configuration.
	 */
	public DBTreeConnectionConfiguration getDBTreeConnection(
	int i)
	{
		return (DBTreeConnectionConfiguration)connections.get(i);
	}


	/**
	 * Removes all <code>DBTreeConnection</code>s which are currently
	 * contained in the configuration.
	 */
	public void removeAllDBTreeConnections()
	{
		// Removing a list's own elements from itself empties it.
		connections.removeAll(connections);
	}


	/**
	 * Adds a <code>DBTreeDriver</code> to the configuration
	 *
	 * @param driver The <code>DBTreeDriver</code> to
	 * add */
	public void addDBTreeDriver(
	DBTreeDriver driver)
	{
		drivers.add(driver);
	}


	/**
	 * Retrieves the number of <code>DBTreeDriver</code>s in the
	 * configuration.
	 */
	public int getDBTreeDriverCount()
	{
		return drivers.size();
	}


	/**
	 * Retrieves the i<sup>th</sup>
	 * <code>DBTreeDriver</code> element in the configuration.
	 */
	public DBTreeDriver getDBTreeDriver(
	int i)
	{
		return (DBTreeDriver)drivers.get(i);
	}


	/**
	 * Removes all <code>DBTreeDriver</code>s which are currently
	 * contained in the configuration.
	 */
	public void removeAllDBTreeDrivers()
	{
		drivers.removeAll(drivers);
	}


	/**
	 * Retrieves the <code>DBTreeDriver</code> with the specified
	 * driverID.
	 */
	public DBTreeDriver getDBTreeDriverWithID(long id)
	{
		// Returns the first driver with this ID, or null if there is none. The reader relies on
		// null to drop connections.
		int size = drivers.size();
		for (int i = 0; i < size; i++)
		{
			DBTreeDriver driver = (DBTreeDriver)drivers.get(i);
			if (driver.getDriverID() == id)
			{
				return driver;
			}
		}
		return null;
	}

	/**
	 * This method is used to convert the configuration to an
	 * <code>XmlElement</code>.
	 */
	public XmlElement toXML()
	{
		// Always writes the current layout ("classpaths", "connectionID", "keep-alive"), so a file
		// produced here is not flagged for rewriting when read back.
		XmlElement root = new XmlElement("DBTree");
		root.addChild("TempDir", this.getTempDirectory());
		root.addChild("ToolsJar", this.getToolsJar());
		root.addChild("show-row-count", isShowRowCounts());

		int driverCount = getDBTreeDriverCount();
		for (int i = 0; i < driverCount; i++)
		{
			DBTreeDriver driver = getDBTreeDriver(i);
			XmlElement driverElement = new XmlElement("Driver");
			driverElement.addChild("driverID", driver.getDriverID());
			driverElement.addChild("name", driver.getDriverName());
			driverElement.addChild("driverClass", driver.getDriverClass());
			XmlElement eClasspaths = driverElement.addChild("classpaths");
			int size = driver.getClasspathCount();
			for (int classpathIndex = 0; classpathIndex < size; classpathIndex++)
			{
				eClasspaths.addChild("classpath", driver.getClasspath(classpathIndex));
			}
			root.addChild(driverElement);
		}

		int connectionCount = getDBTreeConnectionCount();
		for (int i = 0; i < connectionCount; i++)
		{
			DBTreeConnectionConfiguration connection = getDBTreeConnection(i);
			XmlElement xmlConnection = new XmlElement("Connection");
			xmlConnection.addChild("connectionID", connection.getConnectionId());
			xmlConnection.addChild("name", connection.getName());
			// A connection without a driver is written with -1. On reading, -1 finds a driver only
			// if one still has the unset default ID of -1. Otherwise the connection is dropped.
			xmlConnection.addChild("driverID", connection.getDBTreeDriver() == null ? -1 : connection.getDBTreeDriver().getDriverID());
			xmlConnection.addChild("url", connection.getUrl());
			// Null user and password are written as empty text, so these elements are always
			// present.
			xmlConnection.addChild("user", emptyIfNull(connection.getUser()));
			xmlConnection.addChild("password", emptyIfNull(connection.getPassword()));
			xmlConnection.addChild("auto-commit", Boolean.toString(connection.isAutoCommit()));
			xmlConnection.addChild("keep-alive", Boolean.toString(connection.isKeepAlive()));
			root.addChild(xmlConnection);

			// Write the groupings
			XmlElement xmlGroupings = xmlConnection.addChild("Groupings");
			int groupingCount = connection.getGroupingCount();
			for (int g = 0; g < groupingCount; g++)
			{
				Grouping grouping = connection.getGrouping(g);
				XmlElement xmlGroup = xmlGroupings.addChild("Grouping");
				xmlGroup.setAttribute("name", grouping.getGroupingName());
				int tableCount = grouping.getTableCount();
				for (int t = 0; t < tableCount; t++)
				{
					TableDatabaseObject tdo = grouping.getTable(t);
					XmlElement xmlTable = xmlGroup.addChild("Table");
					// Null names are left out as attributes rather than written as empty values.
					if (tdo.getCatalogName() != null)
					{
						xmlTable.setAttribute("catalog", tdo.getCatalogName());
					}
					if (tdo.getSchemaName() != null)
					{
						xmlTable.setAttribute("schema", tdo.getSchemaName());
					}
					if (tdo.getTableName() != null)
					{
						xmlTable.setAttribute("table", tdo.getTableName());
					}
				}
			}
		}
		return root;
	}


	/**
	 * Returns the first connection with this ID, or null if there is none.
	 */
	public DBTreeConnectionConfiguration getConnectionById(long id)
	{
		int size = getDBTreeConnectionCount();
		for (int i = 0; i < size; i++)
		{
			DBTreeConnectionConfiguration connection = getDBTreeConnection(i);
			if (connection.getConnectionId() == id)
			{
				return connection;
			}
		}
		return null;
	}

	public static String emptyIfNull(
	String v)
	{
		return v == null ? "" : v;
	}

}
