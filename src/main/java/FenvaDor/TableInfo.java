package FenvaDor;

/**
 * Metadata of a table.
 */
public class TableInfo
{
}
