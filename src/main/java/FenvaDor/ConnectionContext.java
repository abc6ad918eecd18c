/*
 * Bundles a JDBC connection with the properties it was opened with. Property reads delegate to the
 * given ConnectionProperties. The data source and memory storage are created with the context, and
 * the same instance is returned on every call.
 */
package FenvaDor;

import java.sql.Connection;

/**
 * A session over a JDBC connection and the connection properties it was opened with.
 */
public class ConnectionContext implements Session, SessionConfig
{
	private final Connection connection;
	private final ConnectionProperties properties;
	private final DataSourceInfo dataSource = new DataSourceInfo();
	private final MemoryStorage memoryStorage = new MemoryStorage();

	public ConnectionContext(Connection connection, ConnectionProperties properties)
	{
		this.connection = connection;
		this.properties = properties;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public ConnectionProperties getProperties()
	{
		return properties;
	}

	@Override
	public String getProperty(String name)
	{
		// Returns null when the property is not set, as Properties.getProperty does.
		return properties.getProperty(name);
	}

	@Override
	public boolean getBoolean(String name, boolean defaultValue)
	{
		return properties.getBoolean(name, defaultValue);
	}

	@Override
	public DataSourceInfo getDataSource()
	{
		return dataSource;
	}

	public MemoryStorage getMemoryStorage()
	{
		return memoryStorage;
	}
}
