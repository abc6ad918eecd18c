package FenvaDor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata of the session's database, as JDBC's DatabaseMetaData gives it; a null schema or
 * name matches all, and any other matches only itself.
 */
public class DataStore
{
	private final DatabaseMetaData metaData;

	public DataStore(Connection connection) throws SQLException
	{
		this.metaData = connection.getMetaData();
	}

	public ResultSet schemas() throws SQLException
	{
		return metaData.getSchemas();
	}

	/**
	 * @param types the table types to give, or none for all
	 */
	public ResultSet tables(String schema, String table, String... types) throws SQLException
	{
		return metaData.getTables(null, literal(schema), literal(table), types.length == 0 ? null : types);
	}

	/**
	 * The schema and name of each table, for the lookups that take one table only.
	 */
	public List<String[]> tableNames(String schema, String table) throws SQLException
	{
		List<String[]> names = new ArrayList<>();
		try (ResultSet tables = tables(schema, table))
		{
			while (tables.next())
			{
				names.add(new String[] { tables.getString("TABLE_SCHEM"), tables.getString("TABLE_NAME") });
			}
		}
		return names;
	}

	public ResultSet columns(String schema, String table) throws SQLException
	{
		return metaData.getColumns(null, literal(schema), literal(table), null);
	}

	public ResultSet indexes(String schema, String table) throws SQLException
	{
		return metaData.getIndexInfo(null, schema, table, false, true);
	}

	public ResultSet primaryKeys(String schema, String table) throws SQLException
	{
		return metaData.getPrimaryKeys(null, schema, table);
	}

	public ResultSet foreignKeys(String schema, String table) throws SQLException
	{
		return metaData.getImportedKeys(null, schema, table);
	}

	public ResultSet routines(String schema) throws SQLException
	{
		return metaData.getProcedures(null, literal(schema), null);
	}

	public ResultSet parameters(String schema, String routine) throws SQLException
	{
		return metaData.getProcedureColumns(null, literal(schema), literal(routine), null);
	}

	/**
	 * The name as a search pattern that matches only itself: '_' and '%' escaped.
	 */
	private String literal(String name) throws SQLException
	{
		String escape = metaData.getSearchStringEscape();
		return name == null ? null : name.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
	}
}
