package FenvaDor;

/**
 * mysql.db: the grants of databases to users in the credential store, less those denied or revoked.
 */
public class DbTable extends SystemTable
{
	private final CredentialStore store;

	public DbTable(CredentialStore store, ColumnValue[] columns)
	{
		super(columns);
		this.store = store;
	}

	@Override
	protected void fill()
	{
		for (CredentialStore.Grant grant : store.grants)
		{
			if (StringUtils.isAllowed(grant))
			{
				addRow(grant.database(), grant.user());
			}
		}
	}
}
