package FenvaDor;

public class StringUtils
{
	/**
	 * Null sorts before any non-null string, and two nulls compare equal. Non-null values compare
	 * without regard to case.
	 */
	public static int compareIgnoreCase(String left, String right)
	{
		if (left == null)
		{
			return (right == null) ? 0 : -1;
		}

		if (right == null)
		{
			return 1;
		}

		return String.CASE_INSENSITIVE_ORDER.compare(left, right);
	}
	
	/**
	 * Same null ordering as compareIgnoreCase, but case-sensitive.
	 */
	public static int compareExact(String left, String right)
	{
		if (left == null)
		{
			return (right == null) ? 0 : -1;
		}

		if (right == null)
		{
			return 1;
		}

		return left.compareTo(right);
	}
	
	public static boolean equalsIgnoreCase(String left, String right)
	{
		return (compareIgnoreCase(left, right) == 0);
	}
	
	public static boolean isEmpty(String value)
	{
		return (value == null || value.length() == 0);
	}
	
	/**
	 * The permission must not be null. Allowed only when neither denied nor revoked.
	 */
	public static boolean isAllowed(Permission permission)
	{
		return !permission.isDenied() && !permission.isRevoked();
	}
	
	public static boolean containsString(final String[] array, final String item)
	{
		return containsStringMatch(array, item, true);
	}
	
	/**
	 * A null array or null item never matches. Null entries in the array are skipped in exact
	 * mode.
	 */
	public static boolean containsStringMatch(final String[] array, final String item, final boolean ignoreCase)
	{
		if(array == null || item == null)
		{
			return false;
		}
		for(String value : array)
		{
			if((ignoreCase && equalsIgnoreCase(value,item)) || (!ignoreCase && value != null && value.equals(item)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * "true", "1", "yes" and "on" are true, in any case; null or empty gives defaultValue.
	 */
	public static boolean toBoolean(String value, boolean defaultValue)
	{
		if (isEmpty(value))
		{
			return defaultValue;
		}
		return containsString(new String[] { "true", "1", "yes", "on" }, value.trim());
	}

	/**
	 * Splits at each separator; empty parts are kept.
	 */
	public static String[] split(String text, String separator)
	{
		return text.split(java.util.regex.Pattern.quote(separator), -1);
	}

	/**
	 * Splits at any of the separators, outside single quotes when quoted; parts are trimmed when trim and dropped when
	 * empty and skipEmpty. No parts (or null text) give null when nullIfNone, else an empty array.
	 */
	public static String[] split(String text, boolean trim, char[] separators, boolean quoted, boolean skipEmpty, boolean nullIfNone)
	{
		java.util.List<String> parts = new java.util.ArrayList<>();
		StringBuilder part = new StringBuilder();
		boolean inQuotes = false;
		for (int i = 0; text != null && i <= text.length(); i++)
		{
			char c = i < text.length() ? text.charAt(i) : separators[0];
			inQuotes ^= quoted && c == '\'' && i < text.length();
			if (i < text.length() && (inQuotes || String.valueOf(separators).indexOf(c) < 0))
			{
				part.append(c);
				continue;
			}
			String value = trim ? part.toString().trim() : part.toString();
			if (!skipEmpty || !value.isEmpty())
			{
				parts.add(value);
			}
			part.setLength(0);
		}
		return parts.isEmpty() && nullIfNone ? null : parts.toArray(new String[0]);
	}

	public static String errorMessage(Throwable error)
	{
		return error.getMessage() == null ? error.getClass().getName() : error.getMessage();
	}

	/**
	 * The message of the error's cause, or the error's class name when it has none.
	 */
	public static String errorDetail(Throwable error)
	{
		return error.getCause() == null ? error.getClass().getName() : errorMessage(error.getCause());
	}

	/**
	 * The form under which names are compared and used as keys: upper case.
	 */
	public static String normalize(String value)
	{
		return value == null ? null : value.toUpperCase(java.util.Locale.ROOT);
	}

	public static String fromInt(int value)
	{
		return Integer.toString(value);
	}

	public static int toInt(String value, int defaultValue)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException e)
		{
			return defaultValue;
		}
	}

	public static String ifEmpty(String value, String defaultValue)
	{
		return isEmpty(value) ? defaultValue : value;
	}

	/**
	 * Removes the quotes around value: double quotes, or single quotes when doubleQuotes is false.
	 */
	public static String unquote(String value, boolean doubleQuotes)
	{
		String quote = doubleQuotes ? "\"" : "'";
		if (value != null && value.length() >= 2 && value.startsWith(quote) && value.endsWith(quote))
		{
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	/**
	 * The canonical name of a character set ("utf8" gives "UTF-8"); an unknown name stays as it is.
	 */
	public static String normalizeEncoding(String encoding)
	{
		try
		{
			return java.nio.charset.Charset.forName(encoding).name();
		}
		catch (RuntimeException e)
		{
			return encoding;
		}
	}

	/**
	 * The text cut to 100 characters, ending in "..." when cut.
	 */
	public static String abbreviate(String text)
	{
		return text.length() <= 100 ? text : text.substring(0, 97) + "...";
	}
}
