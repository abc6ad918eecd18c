/*
 * Fills the PARAMETERS system table with the data store's parameter rows for the schema and table
 * fields inherited from SystemTable.
 */
package FenvaDor;

/**
 * INFORMATION_SCHEMA.PARAMETERS from the session's database.
 */
public class ParametersTable extends SystemTable
{
	private final DataStore store;

	public ParametersTable(DataStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill() throws Exception
	{
		// Names six columns, in the order the data store's rows give their values.
		addRows(store.parameters(schema, table), "PROCEDURE_CAT", "PROCEDURE_SCHEM", "SPECIFIC_NAME", "ORDINAL_POSITION", "COLUMN_NAME",
				"TYPE_NAME");
	}
}
