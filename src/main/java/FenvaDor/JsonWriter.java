package FenvaDor;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Writes JSON text; toString gives it once the outer object is ended.
 */
public class JsonWriter extends JSONStringer
{
	public void beginObject()
	{
		object();
	}

	public void property(String name, String value)
	{
		property(name, value, true);
	}

	/**
	 * @param quoted false writes the value as a JSON number or literal
	 */
	public void property(String name, String value, boolean quoted)
	{
		key(name).value(quoted ? value : JSONObject.stringToValue(value));
	}
}
