/*
 * Pairs a request with the session it was made for, and hands the request back to whoever runs it.
 */
package FenvaDor;

/**
 * A request bound to a session.
 */
public class SessionRequestContext implements RequestContext
{
	private final Session session;
	private final Request request;

	public SessionRequestContext(Session session, Request request)
	{
		this.session = session;
		this.request = request;
	}

	@Override
	public Request getRequest()
	{
		return request;
	}
}
