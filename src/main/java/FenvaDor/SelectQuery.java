package FenvaDor;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * The query of a plain SELECT.
 */
public class SelectQuery
{
	private final PlainSelect select;

	public SelectQuery(PlainSelect select)
	{
		this.select = select;
	}

	public FromItem getFrom()
	{
		return select.getFromItem();
	}

	/**
	 * The name of the table read, or the text of a FROM item that is no table.
	 */
	public String getTableName()
	{
		return getFrom() instanceof Table table ? table.getUnquotedName() : String.valueOf(getFrom());
	}

	public void accept(QualifiedName name)
	{
		name.visit(select);
	}
}
