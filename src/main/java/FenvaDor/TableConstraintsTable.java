/*
 * Fills the constraints table for each table the store names: one row per primary key and one per
 * foreign key, with the constraint type given as fixed text.
 */
package FenvaDor;

/**
 * INFORMATION_SCHEMA.TABLE_CONSTRAINTS from the session's database.
 */
public class TableConstraintsTable extends SystemTable
{
	private final DataStore store;

	public TableConstraintsTable(DataStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill() throws Exception
	{
		for (String[] name : store.tableNames(schema, table))
		{
			// "=PRIMARY KEY" is not a column label: addRows puts the text after '=' into the
			// fourth column.
			addRows(store.primaryKeys(name[0], name[1]), "PK_NAME", "TABLE_SCHEM", "TABLE_NAME", "=PRIMARY KEY");
			addRows(store.foreignKeys(name[0], name[1]), "FK_NAME", "FKTABLE_SCHEM", "FKTABLE_NAME", "=FOREIGN KEY");
		}
	}
}
