/*
 * Implements the SQL function CURRENT_DATE as a value of SQL type DATE.
 */
package FenvaDor;

import java.sql.Types;

/**
 * Returns the current date
 */
public class CurrentDateFunction extends SqlFunction
{
	public CurrentDateFunction()
	{
		super("CURRENT_DATE", Types.DATE, 0, 0);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] parameters) throws Exception
	{
		checkArguments(parameters);
		DateTime calendar = DateTime.now();
		// Rebuilding from year, month and day drops the time of day from now().
		return new DateTime(calendar.getYear(), calendar.getMonth(), calendar.getDay());
	}
}
