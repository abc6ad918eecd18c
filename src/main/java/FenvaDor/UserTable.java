package FenvaDor;

/**
 * mysql.user: the users of the credential store.
 */
public class UserTable extends SystemTable
{
	private final CredentialStore store;

	public UserTable(CredentialStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill()
	{
		for (String user : store.users)
		{
			addRow(user);
		}
	}
}
