package FenvaDor;

/**
 * Metadata of a primary key.
 */
public class PrimaryKeyInfo
{
}
