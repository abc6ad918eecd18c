/*
 * Reads the database's column metadata for the current schema and table values and copies the
 * eight named result-set columns, in that order, into each row.
 */
package FenvaDor;

/**
 * INFORMATION_SCHEMA.COLUMNS from the session's database.
 */
public class ColumnsTable extends SystemTable
{
	private final DataStore store;

	public ColumnsTable(DataStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill() throws Exception
	{
		addRows(store.columns(schema, table), "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "ORDINAL_POSITION", "COLUMN_DEF",
				"IS_NULLABLE", "TYPE_NAME");
	}
}
