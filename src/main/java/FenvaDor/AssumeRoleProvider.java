package FenvaDor;

/**
 * Assumes an AWS role and holds the temporary keys it gives.
 */
public abstract class AssumeRoleProvider
{
	protected String accessKeyId;
	protected String secretAccessKey;
	protected String sessionToken;

	/**
	 * @param params RoleARN, AccessKey and SecretKey, the region and the proxy settings
	 */
	public abstract void assume(ConnectionContext context, ParameterSet params) throws Exception;

	public String getAccessKeyId()
	{
		return accessKeyId;
	}

	public String getSecretAccessKey()
	{
		return secretAccessKey;
	}

	public String getSessionToken()
	{
		return sessionToken;
	}
}
