/*
 * Fills the mysql.proc system table with the data store's routines for the inherited schema, under
 * three named columns.
 */
package FenvaDor;

/**
 * mysql.proc from the session's database.
 */
public class ProcTable extends SystemTable
{
	private final DataStore store;

	public ProcTable(DataStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill() throws Exception
	{
		addRows(store.routines(schema), "PROCEDURE_SCHEM", "PROCEDURE_NAME", "SPECIFIC_NAME");
	}
}
