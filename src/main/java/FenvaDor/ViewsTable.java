/*
 * Fills the views table from the store's tables of type VIEW, narrowed by schema and table, with
 * three columns per row.
 */
package FenvaDor;

/**
 * INFORMATION_SCHEMA.VIEWS from the session's database.
 */
public class ViewsTable extends SystemTable
{
	private final DataStore store;

	public ViewsTable(DataStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill() throws Exception
	{
		addRows(store.tables(schema, table, "VIEW"), "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME");
	}
}
