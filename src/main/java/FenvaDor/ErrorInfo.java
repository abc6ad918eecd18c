package FenvaDor;

/**
 * What an error says: its source, its code and its text.
 */
public class ErrorInfo
{
	public final ErrorSource source;
	public final int code;
	public final String message;

	public ErrorInfo(ErrorSource source, int code, String message)
	{
		this.source = source;
		this.code = code;
		this.message = message;
	}

	public ErrorInfo(ErrorSource source, String message)
	{
		this(source, 0, message);
	}
}
