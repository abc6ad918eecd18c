package FenvaDor;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Named request parameters, each with indexed values; names match without regard to case.
 */
public class ParameterSet
{
	private final TreeMap<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public void set(String name, String value)
	{
		set(name, value, 0);
	}

	/**
	 * Indexes skipped on the way stay unset (null).
	 */
	public void set(String name, String value, int index)
	{
		List<String> list = values.computeIfAbsent(name, key -> new ArrayList<>());
		while (list.size() <= index)
		{
			list.add(null);
		}
		list.set(index, value);
	}

	public String get(String name)
	{
		return get(name, 0);
	}

	public String get(String name, int index)
	{
		List<String> list = values.get(name);
		return list == null || index >= list.size() ? null : list.get(index);
	}

	/**
	 * @return the highest index set plus one
	 */
	public int count(String name)
	{
		List<String> list = values.get(name);
		return list == null ? 0 : list.size();
	}
}
