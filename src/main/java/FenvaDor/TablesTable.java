/*
 * Fills the tables table from the store's table list for the set schema and table, with four
 * catalog columns per row.
 */
package FenvaDor;

/**
 * INFORMATION_SCHEMA.TABLES from the session's database.
 */
public class TablesTable extends SystemTable
{
	private final DataStore store;

	public TablesTable(DataStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill() throws Exception
	{
		addRows(store.tables(schema, table), "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE");
	}
}
