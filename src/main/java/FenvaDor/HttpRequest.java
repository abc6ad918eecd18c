package FenvaDor;

import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * An HTTPS request to AWS: its URL, headers and the names of the headers its signature covers.
 */
public class HttpRequest
{
	private final ParameterSet params;
	private final TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final SortedSet<String> signedHeaders = new TreeSet<>();
	private String url;

	/**
	 * @param params the request's parameters, with the connection's proxy settings
	 */
	public HttpRequest(ParameterSet params, DataSourceInfo dataSource)
	{
		this.params = params;
	}

	public ParameterSet getParameters()
	{
		return params;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setContentType(String contentType)
	{
		setHeader("Content-Type", contentType);
	}

	public void setHeader(String name, String value)
	{
		headers.put(name, value);
	}

	public String getHeader(String name)
	{
		return headers.get(name);
	}

	public TreeMap<String, String> getHeaders()
	{
		return headers;
	}

	/**
	 * Lower-case names, in the order the signature takes them.
	 */
	public SortedSet<String> getSignedHeaders()
	{
		return signedHeaders;
	}
}
