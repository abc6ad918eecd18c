/*
 * Runs a request's statement on the session set beforehand. It builds a direct statement bound to
 * that session, prepares and executes it, and wraps the query result in a response.
 */
package FenvaDor;

import java.sql.SQLException;

/**
 * Runs a request's statement on the session, which must be a ConnectionContext.
 */
public class RequestHandler
{
	private Session session;

	public void setSession(Session session)
	{
		this.session = session;
	}

	public Response handle(RequestContext context) throws SQLException
	{
		return handle(context.getRequest());
	}

	public Response handle(Request request) throws SQLException
	{
		DirectStatement statement = new DirectStatement();
		// The cast throws ClassCastException when the session set is not a ConnectionContext.
		statement.setConnection((ConnectionContext)session);
		statement.setStatement(request.getStatement());
		statement.prepare();
		return new Response(statement.execute(new EngineResult()));
	}
}
