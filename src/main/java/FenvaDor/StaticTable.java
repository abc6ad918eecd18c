package FenvaDor;

/**
 * A system table of fixed rows, or of none.
 */
public class StaticTable extends SystemTable
{
	private final Object[][] values;

	public StaticTable(ColumnValue[] columns, Object[]... values)
	{
		super(columns);
		this.values = values;
	}

	@Override
	protected void fill()
	{
		for (Object[] row : values)
		{
			addRow(row);
		}
	}
}
