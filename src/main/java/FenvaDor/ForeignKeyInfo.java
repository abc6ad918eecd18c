package FenvaDor;

/**
 * Metadata of a foreign key.
 */
public class ForeignKeyInfo
{
}
