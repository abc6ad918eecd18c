package FenvaDor;

import java.util.ArrayList;
import java.util.List;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * The schema and table a system query names: the schema that qualifies the system table in FROM
 * (unless it is the catalog's own, INFORMATION_SCHEMA or mysql), then WHERE TABLE_SCHEMA = '..'
 * and TABLE_NAME = '..'; and each WHERE condition COLUMN = '..' joined by AND.
 */
public class QualifiedName
{
	private final String name;
	private String schema;
	private String table;
	private final List<String[]> conditions = new ArrayList<>();

	/**
	 * @param name the system table the query reads
	 */
	public QualifiedName(String name)
	{
		this.name = name;
	}

	public void visit(PlainSelect select)
	{
		if (select.getFromItem() instanceof Table from && StringUtils.equalsIgnoreCase(from.getUnquotedName(), name)
				&& !StringUtils.containsString(new String[] { "INFORMATION_SCHEMA", "mysql" }, from.getUnquotedSchemaName()))
		{
			schema = from.getUnquotedSchemaName();
		}
		where(select.getWhere());
	}

	private void where(Expression condition)
	{
		if (condition instanceof AndExpression and)
		{
			where(and.getLeftExpression());
			where(and.getRightExpression());
		}
		else if (condition instanceof EqualsTo equals && equals.getLeftExpression() instanceof Column column
				&& equals.getRightExpression() instanceof StringValue value)
		{
			conditions.add(new String[] { column.getUnquotedColumnName(), value.getValue() });
			if (column.getUnquotedColumnName().equalsIgnoreCase("TABLE_SCHEMA"))
			{
				schema = value.getValue();
			}
			else if (column.getUnquotedColumnName().equalsIgnoreCase("TABLE_NAME"))
			{
				table = value.getValue();
			}
		}
	}

	public String getSchema()
	{
		return schema;
	}

	public String getTable()
	{
		return table;
	}

	/**
	 * @return the column name and text of each condition
	 */
	public List<String[]> getConditions()
	{
		return conditions;
	}
}
