package FenvaDor;

/**
 * A request and what it runs in.
 */
public interface RequestContext
{
	Request getRequest();
}
