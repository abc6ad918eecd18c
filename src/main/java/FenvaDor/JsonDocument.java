package FenvaDor;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A JSON document read by path: "/" selects the root, a name selects that member of the selected object, matched
 * without regard to case.
 */
public class JsonDocument
{
	private Object root;
	private Object selected;

	/**
	 * @param json the text to load, or null for an empty document
	 */
	public JsonDocument(String json)
	{
		if (json != null)
		{
			load(json);
		}
	}

	public void load(String json)
	{
		root = new JSONTokener(json).nextValue();
		selected = root;
	}

	public boolean exists(String path)
	{
		return find(path) != null;
	}

	public void select(String path)
	{
		selected = find(path);
	}

	public String getValue()
	{
		return selected == null ? null : selected.toString();
	}

	private Object find(String path)
	{
		if (path.equals("/"))
		{
			return root;
		}
		if (selected instanceof JSONObject object)
		{
			for (String name : object.keySet())
			{
				if (name.equalsIgnoreCase(path))
				{
					return object.get(name);
				}
			}
		}
		return null;
	}
}
