package FenvaDor;

/**
 * The settings of a connection.
 */
public class ConnectionSettings
{
	/**
	 * Copies the session's proxy settings into the parameters of an AWS request.
	 */
	static void apply(ParameterSet params, Session session)
	{
		params.set("ProxyHost", session.getProperty("ProxyHost"));
		params.set("ProxyPort", session.getProperty("ProxyPort"));
	}
}
