package FenvaDor;

import net.sf.jsqlparser.statement.Statement;

/**
 * Writes a parsed statement back as SQL text.
 */
public class SqlFormatter
{
	public String format(Statement statement)
	{
		return statement.toString();
	}
}
