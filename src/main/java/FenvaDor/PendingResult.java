package FenvaDor;

/**
 * A result still to come.
 */
public interface PendingResult
{
}
