package FenvaDor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request over HTTPS, through the proxy named by the request's ProxyHost and ProxyPort when set.
 */
public class HttpTransport
{
	private String errorResponse;

	/**
	 * @return the response body; an error status throws, and its body is kept for getErrorResponse
	 */
	public String send(RequestBody body, String method) throws IOException
	{
		HttpRequest request = body.getRequest();
		ParameterSet params = request.getParameters();
		String proxyHost = params.get("ProxyHost");
		Proxy proxy = StringUtils.isEmpty(proxyHost) ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, StringUtils.toInt(params.get("ProxyPort"), 80)));
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection(proxy);
		connection.setRequestMethod(method);
		request.getHeaders().forEach(connection::setRequestProperty);
		byte[] content = body.getBytes();
		if (content.length > 0)
		{
			connection.setDoOutput(true);
			connection.getOutputStream().write(content);
		}
		try (InputStream input = connection.getInputStream())
		{
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			InputStream error = connection.getErrorStream();
			errorResponse = error == null ? null : new String(error.readAllBytes(), StandardCharsets.UTF_8);
			throw e;
		}
	}

	public String getErrorResponse()
	{
		return errorResponse;
	}
}
