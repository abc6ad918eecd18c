/*
 * Declares what a connection does with requests: it runs one for a response, turns one into a
 * context or a context into a pending result, returns a query result, and cancels a context.
 */
package FenvaDor;

/**
 * Runs the requests of a connection.
 */
public interface RequestProcessor
{
	Response query(Request request) throws Exception;

	Response send(RequestContext request) throws Exception;

	Response execute(Request request) throws Exception;

	RequestContext executeSafe(Request request) throws Exception;

	PendingResult executeSafe(RequestContext request) throws Exception;

	QueryResult executeWithResult(RequestContext request, EngineResult engineResult, int i) throws Exception;

	void cancelRequest(RequestContext reqcontext) throws Exception;
}
