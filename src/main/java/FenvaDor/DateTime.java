/*
 * Holds a timestamp as a local date-time that is always read as UTC. parse accepts three forms of
 * text, and the other methods read the fields or milliseconds from that value. addSeconds changes
 * the object in place.
 */
package FenvaDor;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/**
 * A date and time of day in UTC.
 */
public class DateTime
{
	private LocalDateTime value;

	private DateTime(LocalDateTime value)
	{
		this.value = value;
	}

	public DateTime(int year, int month, int day)
	{
		this(LocalDateTime.of(year, month, day, 0, 0));
	}

	public static DateTime now()
	{
		return new DateTime(LocalDateTime.now(ZoneOffset.UTC));
	}

	/**
	 * Reads ISO-8601 text, with or without an offset, or a number of seconds since 1970-01-01 UTC.
	 */
	public static DateTime parse(String text)
	{
		// Plain digits, with an optional fraction and exponent, count as seconds; "1.5" becomes
		// 1500 ms and "1E3" becomes 1000000 ms.
		if (text.matches("\\d+(\\.\\d+)?(E\\d+)?"))
		{
			// longValue drops anything below a millisecond, so "1.2345" gives 1234 ms.
			return new DateTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(new BigDecimal(text).movePointRight(3).longValue()), ZoneOffset.UTC));
		}
		try
		{
			// Text with an offset is shifted to UTC, so +02:00 moves the clock two hours back.
			return new DateTime(OffsetDateTime.parse(text).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime());
		}
		catch (java.time.format.DateTimeParseException e)
		{
			// Text without an offset is kept as written; a parse failure here is thrown to the
			// caller.
			return new DateTime(LocalDateTime.parse(text));
		}
	}

	public int getYear()
	{
		return value.getYear();
	}

	public int getMonth()
	{
		return value.getMonthValue();
	}

	public int getDay()
	{
		return value.getDayOfMonth();
	}

	public void addSeconds(int seconds)
	{
		value = value.plusSeconds(seconds);
	}

	/**
	 * Milliseconds since 1970-01-01 UTC.
	 */
	public long getTicks()
	{
		return value.toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	@Override
	public String toString()
	{
		return value.toString();
	}
}
