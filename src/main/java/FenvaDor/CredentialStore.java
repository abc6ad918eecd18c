package FenvaDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of a connection and their grants of databases.
 */
public class CredentialStore
{
	/**
	 * A database granted to a user; it counts only when neither denied nor revoked.
	 */
	public record Grant(String user, String database, boolean isDenied, boolean isRevoked) implements Permission
	{
	}

	public final List<String> users = new ArrayList<>();
	public final List<Grant> grants = new ArrayList<>();
}
