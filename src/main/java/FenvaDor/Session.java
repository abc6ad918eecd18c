package FenvaDor;

/**
 * A connection's session: its properties and the data source it belongs to.
 */
public interface Session
{
	public String getProperty(String name);

	public DataSourceInfo getDataSource();
}
