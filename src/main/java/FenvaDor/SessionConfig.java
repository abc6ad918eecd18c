package FenvaDor;

/**
 * Typed reading of a session's settings.
 */
public interface SessionConfig
{
	public boolean getBoolean(String name, boolean defaultValue);
}
