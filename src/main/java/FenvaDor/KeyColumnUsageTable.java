/*
 * Builds the key-column rows from the store's primary and foreign keys for each table matching the
 * inherited schema and table filters.
 */
package FenvaDor;

/**
 * INFORMATION_SCHEMA.KEY_COLUMN_USAGE from the session's database.
 */
public class KeyColumnUsageTable extends SystemTable
{
	private final DataStore store;

	public KeyColumnUsageTable(DataStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill() throws Exception
	{
		for (String[] name : store.tableNames(schema, table))
		{
			// Primary keys have no referenced table, so the last three source columns are null.
			addRows(store.primaryKeys(name[0], name[1]), "PK_NAME", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", null, null, null);
			// Foreign-key rows take the referenced schema, table and column from the PK fields.
			addRows(store.foreignKeys(name[0], name[1]), "FK_NAME", "FKTABLE_SCHEM", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ",
					"PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME");
		}
	}
}
