package FenvaDor;

/**
 * Metadata of a view.
 */
public class ViewInfo
{
}
