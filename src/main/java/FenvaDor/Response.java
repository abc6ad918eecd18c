package FenvaDor;

/**
 * The answer to a request.
 */
public class Response
{
	public final QueryResult result;

	public Response(QueryResult result)
	{
		this.result = result;
	}
}
