package FenvaDor;

/**
 * A database user and password issued by AWS, valid until the expiration.
 */
public class DbCredentials
{
	public String user;
	public String password;
	public DateTime expiration;
}
