package FenvaDor;

/**
 * A request to run a parsed statement.
 */
public class Request
{
	private final ParsedStatement statement;

	public Request(ParsedStatement statement)
	{
		this.statement = statement;
	}

	public ParsedStatement getStatement()
	{
		return statement;
	}
}
