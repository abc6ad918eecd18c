package FenvaDor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A system table: its catalog columns and the distinct rows that load reads, narrowed to the
 * schema and table when they are set, and to the statement's WHERE conditions COLUMN = 'text' on the
 * table's own columns when it is set. execute loads the rows when load was not called.
 */
public abstract class SystemTable
{
	private final ColumnValue[] columns;
	private Set<List<Object>> rows;
	protected ParsedStatement statement;
	protected String schema;
	protected String table;
	protected VerboseLogger logger;
	protected String connectionId;

	protected SystemTable(ColumnValue[] columns)
	{
		this.columns = columns;
	}

	public void setStatement(ParsedStatement statement)
	{
		this.statement = statement;
	}

	public void setSchema(String schema)
	{
		this.schema = schema;
	}

	public void setTable(String table)
	{
		this.table = table;
	}

	public void setLogger(VerboseLogger logger)
	{
		this.logger = logger;
	}

	public void setConnectionId(String connectionId)
	{
		this.connectionId = connectionId;
	}

	public void load() throws Exception
	{
		rows = new LinkedHashSet<>();
		fill();
		if (statement != null)
		{
			QualifiedName name = new QualifiedName(null);
			statement.getQuery().accept(name);
			for (String[] condition : name.getConditions())
			{
				for (int i = 0; i < columns.length; i++)
				{
					int index = i;
					if (columns[i].getName().equalsIgnoreCase(condition[0]))
					{
						rows.removeIf(row -> !condition[1].equals(Objects.toString(row.get(index), null)));
					}
				}
			}
		}
	}

	/**
	 * Adds the table's rows, one value per catalog column.
	 */
	protected abstract void fill() throws Exception;

	protected void addRow(Object... values)
	{
		rows.add(Arrays.asList(values));
	}

	/**
	 * Adds a row for each row of result and closes it. Each label gives a value: the result's column
	 * of that label, the text after '=' for a label starting with '=', or null for null.
	 */
	protected void addRows(ResultSet result, String... labels) throws SQLException
	{
		try (result)
		{
			while (result.next())
			{
				Object[] values = new Object[labels.length];
				for (int i = 0; i < labels.length; i++)
				{
					String label = labels[i];
					values[i] = label == null ? null : label.startsWith("=") ? label.substring(1) : result.getObject(label);
				}
				addRow(values);
			}
		}
	}

	public QueryResult execute() throws Exception
	{
		if (rows == null)
		{
			load();
		}
		return new QueryResult(columns, new ArrayList<>(rows), rows.size());
	}
}
