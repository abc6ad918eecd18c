package FenvaDor;

/**
 * Metadata of an index.
 */
public class IndexInfo
{
}
