package FenvaDor;

/**
 * The data source a session belongs to.
 */
public class DataSourceInfo
{
}
