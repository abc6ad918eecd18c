/*
 * Fills the ROUTINES system table with the data store's routines for the inherited schema, under
 * four named columns. ProcTable reads the same call under other columns.
 */
package FenvaDor;

/**
 * INFORMATION_SCHEMA.ROUTINES from the session's database.
 */
public class RoutinesTable extends SystemTable
{
	private final DataStore store;

	public RoutinesTable(DataStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill() throws Exception
	{
		addRows(store.routines(schema), "SPECIFIC_NAME", "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME");
	}
}
