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
	 * intsection must not be null. Allowed only when neither denied nor revoked.
	 */
	public static boolean isAllowed(Permission intsection)
	{
		return !intsection.isDenied() && !intsection.isRevoked();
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
}
