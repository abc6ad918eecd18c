package FenvaDor;

/**
 * A table the caller registers under its name in the system query handler.
 */
public class RegisteredSystemTable extends StaticTable
{
	public RegisteredSystemTable(ColumnValue[] columns, Object[]... values)
	{
		super(columns, values);
	}
}
