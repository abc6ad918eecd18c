/*
 * Fills the statistics table with index rows, one addRows call for each table name the store
 * returns.
 */
package FenvaDor;

/**
 * INFORMATION_SCHEMA.STATISTICS from the session's database.
 */
public class StatisticsTable extends SystemTable
{
	private final DataStore store;

	public StatisticsTable(DataStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill() throws Exception
	{
		// schema and table stay null unless their setters were called; the first two elements of
		// each name go to indexes.
		for (String[] name : store.tableNames(schema, table))
		{
			addRows(store.indexes(name[0], name[1]), "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE", "INDEX_NAME", "ORDINAL_POSITION",
					"COLUMN_NAME");
		}
	}
}
