package FenvaDor;

/**
 * The caller's log: level 0 is an error, higher levels tell more.
 */
public interface VerboseLogger
{
	void log(int level, String id, String text);
}
