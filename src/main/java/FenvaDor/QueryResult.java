package FenvaDor;

import java.util.List;

/**
 * The columns and rows a statement gives, and how many results it affected.
 */
public class QueryResult
{
	public final ColumnValue[] columns;
	public final List<List<Object>> rows;
	private final int affectedCount;

	public QueryResult(ColumnValue[] columns, List<List<Object>> rows, int affectedCount)
	{
		this.columns = columns;
		this.rows = rows;
		this.affectedCount = affectedCount;
	}

	public int getAffectedCount()
	{
		return affectedCount;
	}
}
