package FenvaDor;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * An SQL statement: its text and its parsed tree.
 */
public class ParsedStatement
{
	private final String text;
	private final Statement root;

	public ParsedStatement(String text) throws JSQLParserException
	{
		this.text = text;
		this.root = CCJSqlParserUtil.parse(text);
	}

	public String getText()
	{
		return text;
	}

	public Statement getRoot()
	{
		return root;
	}

	/**
	 * The query of a plain SELECT, or null for any other statement.
	 */
	public SelectQuery getQuery()
	{
		return root instanceof PlainSelect select ? new SelectQuery(select) : null;
	}
}
