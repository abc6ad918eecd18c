package FenvaDor;

import java.sql.SQLException;

/**
 * Makes the exceptions that the driver throws; the error code is the vendor code.
 */
public class Errors
{
	public static SQLException create(ErrorInfo info)
	{
		return new SQLException(info.message, info.source.name(), info.code);
	}

	public static SQLException wrap(Throwable cause, ErrorInfo info)
	{
		return new SQLException(info.message, info.source.name(), info.code, cause);
	}
}
