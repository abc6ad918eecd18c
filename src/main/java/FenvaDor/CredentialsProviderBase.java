package FenvaDor;

/**
 * Base of the providers that get a connection's user and password from a credential service.
 */
public abstract class CredentialsProviderBase
{
	private final Session session;

	protected CredentialsProviderBase(Session session)
	{
		this.session = session;
	}

	protected abstract void readConfig(Session session) throws Exception;

	protected abstract void loadCredentials(Session session) throws Exception;

	protected abstract String getUser();

	protected abstract String getPassword();

	/**
	 * Reads the session's settings, loads the credentials and gives { user, password }.
	 */
	public String[] getCredentials() throws Exception
	{
		readConfig(session);
		loadCredentials(session);
		return new String[] { getUser(), getPassword() };
	}
}
