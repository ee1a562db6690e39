/*
 * Builds a DBTreeConfiguration from an XML file by reading the global settings, then each Driver,
 * then each Connection, linking connections to drivers by driverID. Drivers must be loaded first,
 * because the connection loop looks them up in the configuration being built. Files in an older
 * layout are upgraded in memory and then written back with DBTreeConfiguration.save. Any exception
 * raised while reading is wrapped in a DBTreeConfigurationException.
 */
package dbtree.configuration;

import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import java.io.File;

public class ConfigurationReader
{

	public static DBTreeConfiguration readConfiguration(
	String filename)
	throws DBTreeConfigurationException
	{
		// Delegates to the File overload; java.io.File resolves a relative name against the
		// working directory.
		return readConfiguration(new File(filename));
	}

	public static DBTreeConfiguration readConfiguration(
	File file)
	throws DBTreeConfigurationException
	{
		try
		{
			// Set when an older file format was upgraded while reading, so it gets written back
			boolean needsSaved = false;

			DBTreeConfiguration configuration = new DBTreeConfiguration();
			XmlElement root = XmlElement
				.pruneThenConvertToXmlElement(XmlUtil
				.buildDocument(file));

			configuration.setTempDirectory(root.getChild("TempDir").getValue());
			configuration.setToolsJar(root.getChild("ToolsJar").getValue());
			if (root.containsChild("show-row-count"))
			{
				configuration.setShowRowCounts(root.getChild("show-row-count").getBooleanValue());
			}

			int driverCount = root.getChildCount("Driver");
			for (int driverIndex = 0; driverIndex < driverCount; driverIndex++)
			{
				DBTreeDriver driver = new DBTreeDriver();
				XmlElement driverElement = root.getChild("Driver", driverIndex);
				driver.setDriverID(Long.parseLong(driverElement.getChild("driverID").getValue()));
				driver.setDriverName(driverElement.getChild("name").getValue());
				// A lone classpath element is the older layout. It becomes the single list entry
				// and marks the file to be rewritten in the classpaths form.
				if (!driverElement.containsChild("classpath"))
				{
					XmlElement eClasspaths = driverElement.getChild("classpaths");
					int size = eClasspaths.getChildCount();
					for (int classpathIndex = 0; classpathIndex < size; classpathIndex++)
					{
						driver.addClasspath(eClasspaths.getChild(classpathIndex).getValue());
					}
				}
				else
				{
					driver.addClasspath(driverElement.getChild("classpath").getValue());
					needsSaved = true;
				}
				driver.setDriverClass(driverElement.getChild("driverClass").getValue());
				configuration.addDBTreeDriver(driver);
			}

			// Connections without an ID get IDs that start at the current time and count up. For
			// example, at time T two such connections get T and T+1.
			long minConnectionID = System.currentTimeMillis();
			int connectionCount = root.getChildCount("Connection");
			for (int connectionIndex = 0; connectionIndex < connectionCount; connectionIndex++)
			{
				DBTreeConnectionConfiguration connection = new DBTreeConnectionConfiguration(configuration);
				XmlElement connectionElement = root.getChild("Connection", connectionIndex);

				if (connectionElement.containsChild("connectionID"))
				{
					connection.setConnectionId(Long.parseLong(connectionElement.getChild("connectionID").getValue()));
				}
				else
				{
					connection.setConnectionId(minConnectionID++);
					needsSaved = true;
				}

				connection.setName(connectionElement.getChild("name").getValue());
				connection.setUrl(connectionElement.getChild("url").getValue());
				// Without auto-commit, the connection keeps its default of false.
				if (connectionElement.containsChild("auto-commit"))
				{
					connection.setAutoCommit(connectionElement.getChild("auto-commit").getBooleanValue());
				}

				DBTreeDriver driver = configuration
					.getDBTreeDriverWithID(Long.parseLong(connectionElement.getChild("driverID")
					.getValue()));

				// A connection whose driverID matches no loaded driver is dropped rather than
				// added, because getDBTreeDriverWithID returns null when nothing matches.
				if (driver != null)
				{
					connection.setDBTreeDriver(driver);
					if (connectionElement.containsChild("user"))
					{
						connection.setUser(connectionElement.getChild("user").getValue());
						// A password is read only when a user is present.
						if (connectionElement.containsChild("password"))
						{
							connection.setPassword(connectionElement.getChild("password").getValue());
						}
					}

					// A missing keep-alive defaults to true and forces the file to be saved.
					if (connectionElement.containsChild("keep-alive"))
					{
						connection.setKeepAlive(connectionElement.getChild("keep-alive").getBooleanValue());
					}
					else
					{
						needsSaved = true;
						connection.setKeepAlive(true);
					}

					configuration.addDBTreeConnection(connection);
				}
			}

			if (needsSaved)
			{
				System.out.println("I've auto-updated!  Now saving.");
				// A failed save is only printed, and the configuration is still returned.
				try
				{
					configuration.save();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			return configuration;
		}
		catch (Exception e)
		{
			// Bad numeric IDs from Long.parseLong also end up here, wrapped.
			throw new DBTreeConfigurationException(e);
		}
	}

}
