package FenvaDor;

/**
 * A grant that may be denied or revoked.
 */
public interface Permission
{
	public boolean isDenied();

	public boolean isRevoked();
}
