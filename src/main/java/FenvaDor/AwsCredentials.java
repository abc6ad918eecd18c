package FenvaDor;

/**
 * AWS keys that sign requests; the session token only with temporary keys.
 */
public class AwsCredentials
{
	public String accessKeyId;
	public String secretAccessKey;
	public String sessionToken;
}
