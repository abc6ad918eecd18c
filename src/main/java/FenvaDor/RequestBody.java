package FenvaDor;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The body of a request: form parameters, or a content set as a whole, which then takes their place.
 */
public class RequestBody
{
	private final HttpRequest request;
	private final StringBuilder form = new StringBuilder();
	private String content;
	private byte[] bytes;

	public RequestBody(HttpRequest request)
	{
		this.request = request;
	}

	public HttpRequest getRequest()
	{
		return request;
	}

	/**
	 * A null value is not sent.
	 */
	public void add(String name, String value)
	{
		if (value != null)
		{
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getContent()
	{
		return content == null ? form.toString() : content;
	}

	/**
	 * Binary content, sent as it is in place of the text.
	 */
	public void setContent(byte[] bytes)
	{
		this.bytes = bytes;
	}

	/**
	 * The content as sent: the binary content when set, else the text in UTF-8.
	 */
	public byte[] getBytes()
	{
		return bytes == null ? getContent().getBytes(StandardCharsets.UTF_8) : bytes;
	}

	/**
	 * Nothing to release: the body is held in memory.
	 */
	public void close()
	{
	}
}
