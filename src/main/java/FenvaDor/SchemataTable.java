/*
 * Fills the SCHEMATA system table with the schemas the data store lists, under catalog and schema
 * columns; no schema or table is passed.
 */
package FenvaDor;

/**
 * INFORMATION_SCHEMA.SCHEMATA from the session's database.
 */
public class SchemataTable extends SystemTable
{
	private final DataStore store;

	public SchemataTable(DataStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill() throws Exception
	{
		addRows(store.schemas(), "TABLE_CATALOG", "TABLE_SCHEM");
	}
}
