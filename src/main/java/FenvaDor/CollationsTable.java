package FenvaDor;

import java.nio.charset.Charset;

/**
 * INFORMATION_SCHEMA.COLLATIONS: the binary collation (name_bin) of each of the JVM's character sets.
 */
public class CollationsTable extends SystemTable
{
	public CollationsTable(ColumnValue[] columns)
	{
		super(columns);
	}

	@Override
	protected void fill()
	{
		for (String name : Charset.availableCharsets().keySet())
		{
			addRow(name + "_bin", name);
		}
	}
}
