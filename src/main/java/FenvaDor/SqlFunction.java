package FenvaDor;

/**
 * A scalar SQL function: its name, the java.sql.Types code of its result and the number of
 * arguments it takes.
 */
public abstract class SqlFunction
{
	private final String name;
	private final int sqlType;
	private final int minArgs;
	private final int maxArgs;

	protected SqlFunction(String name, int sqlType, int minArgs, int maxArgs)
	{
		this.name = name;
		this.sqlType = sqlType;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	protected void checkArguments(Object[] parameters) throws Exception
	{
		int count = parameters == null ? 0 : parameters.length;
		if (count < minArgs || count > maxArgs)
		{
			throw new IllegalArgumentException("Wrong number of arguments for " + name + ": " + count);
		}
	}

	protected boolean isNull(Object value)
	{
		return value == null;
	}

	public abstract Object evaluate(EvaluationContext context, Object[] parameters) throws Exception;
}
