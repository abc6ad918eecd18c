package FenvaDor;

import java.io.IOException;
import java.io.InputStream;
import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The column layouts of the system tables, read from catalog.properties: each table's columns in
 * order, VARCHAR unless a column names its JDBC type after a colon.
 */
public class Catalog
{
	private final Properties tables = new Properties();

	public Catalog() throws IOException
	{
		try (InputStream in = Catalog.class.getResourceAsStream("catalog.properties"))
		{
			tables.load(in);
		}
	}

	/**
	 * The columns of the tables of the file, all in INFORMATION_SCHEMA; schema, table and column
	 * narrow unless null and match without regard to case; the catalog name is not used.
	 */
	public FieldInfo[] getColumns(String catalog, String schema, String table, String column)
	{
		List<FieldInfo> found = new ArrayList<>();
		for (String name : tables.stringPropertyNames())
		{
			if ((schema == null || schema.equalsIgnoreCase("INFORMATION_SCHEMA")) && (table == null || table.equalsIgnoreCase(name)))
			{
				String[] columns = tables.getProperty(name).split(",");
				for (int i = 0; i < columns.length; i++)
				{
					String[] parts = (columns[i] + ":VARCHAR").split(":");
					if (column == null || column.equalsIgnoreCase(parts[0]))
					{
						FieldInfo info = new FieldInfo();
						info.name = parts[0];
						info.position = i + 1;
						info.typeCode = JDBCType.valueOf(parts[1]).getVendorTypeNumber();
						info.nullable = true;
						found.add(info);
					}
				}
			}
		}
		return found.toArray(new FieldInfo[0]);
	}
}
