/*
 * A proxy on the loopback address that accepts CONNECT and then speaks TLS as the AWS host itself.
 * It checks each SigV4 signature by re-signing with AwsHelper.sign, records the parameters in
 * seen, and answers from its in-memory keys and objects.
 */
package FenvaDor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import org.json.JSONObject;

/**
 * Stand-in for AWS (STS AssumeRole, Redshift GetClusterCredentials, Redshift Serverless GetCredentials, and S3 PUT,
 * DELETE and ListObjectsV2 on objects it keeps in memory), written for
 * this project's tests. It is an HTTP proxy on 127.0.0.1 that answers CONNECT and then serves the AWS host itself over
 * TLS with stubs/stand-in.p12. It checks each request's Signature Version 4 against the keys it knows: the one it is
 * started with and the temporary ones it issued. Start by hand from the project root, after mvn compile:
 * java -cp target/classes:$HOME/.m2/repository/org/json/json/20260814/json-20260814.jar stubs/AwsStandIn.java ACCESS_KEY SECRET [PORT]
 */
public class AwsStandIn
{
	/** Each request accepted: its form or JSON parameters, plus Region, AccessKey and Token. */
	public final List<Map<String, String>> seen = new CopyOnWriteArrayList<>();
	/** S3 objects by "bucket/key". */
	public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
	/** Access key -> { secret key, session token }. */
	private final Map<String, String[]> keys = new ConcurrentHashMap<>();
	private final ServerSocket server;
	private final SSLSocketFactory tls;

	/**
	 * @param port 0 for a free port
	 */
	public AwsStandIn(String accessKey, String secretKey, int port) throws Exception
	{
		keys.put(accessKey, new String[] { secretKey, null });
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream input = new FileInputStream("stubs/stand-in.p12"))
		{
			store.load(input, "changeit".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		tls = context.getSocketFactory();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static void main(String[] args) throws Exception
	{
		AwsStandIn standIn = new AwsStandIn(args[0], args[1], args.length > 2 ? Integer.parseInt(args[2]) : 0);
		System.out.println("AWS stand-in: ProxyHost=127.0.0.1;ProxyPort=" + standIn.getPort());
		Thread.currentThread().join();
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	private void accept()
	{
		try
		{
			while (true)
			{
				Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void serve(Socket socket)
	{
		try (socket)
		{
			while (!readLine(socket.getInputStream()).isEmpty())
			{
			}
			socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Socket secure = tls.createSocket(socket, null, true);
			InputStream input = secure.getInputStream();
			String[] requestLine = readLine(input).split(" ");
			Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (String line; !(line = readLine(input)).isEmpty();)
			{
				headers.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1).trim());
			}
			byte[] raw = input.readNBytes(StringUtils.toInt(headers.get("Content-Length"), 0));
			String[] answer = answer(requestLine[0], "https://" + headers.get("Host") + requestLine[1], headers, raw);
			byte[] content = answer[2].getBytes(StandardCharsets.UTF_8);
			secure.getOutputStream().write(("HTTP/1.1 " + answer[0] + " Stand-in\r\nContent-Type: " + answer[1] + "\r\nContent-Length: " + content.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			secure.getOutputStream().write(content);
			secure.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @return { status, content type, body }
	 */
	private String[] answer(String method, String url, Map<String, String> headers, byte[] raw) throws Exception
	{
		String body = new String(raw, StandardCharsets.UTF_8);
		boolean json = headers.containsKey("X-Amz-Target");
		Map<String, String> params = new TreeMap<>();
		if (json)
		{
			new JSONObject(body).toMap().forEach((name, value) -> params.put(name, String.valueOf(value)));
		}
		else if (headers.getOrDefault("Content-Type", "").startsWith("application/x-www-form-urlencoded"))
		{
			for (String pair : body.split("&"))
			{
				String[] nameValue = pair.split("=", 2);
				params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
			}
		}
		String authorization = headers.getOrDefault("Authorization", "");
		Matcher credential = Pattern.compile("Credential=([^/]+)/\\w+/([\\w-]+)/.*SignedHeaders=([^,]+)").matcher(authorization);
		String[] key = credential.find() ? keys.get(credential.group(1)) : null;
		String token = headers.get("x-amz-security-token");
		if (key == null || !Objects.equals(key[1], token))
		{
			// For S3 requests this sends an STS-style ErrorResponse with InvalidClientTokenId,
			// while S3 answers an unknown key with an Error document and InvalidAccessKeyId.
			return error(json, json ? "UnrecognizedClientException" : "InvalidClientTokenId", "The security token included in the request is invalid.");
		}
		HttpRequest check = new HttpRequest(new ParameterSet(), null);
		for (String name : credential.group(3).split(";"))
		{
			check.setHeader(name, headers.get(name));
			check.getSignedHeaders().add(name);
		}
		AwsHelper.sign(check, credential.group(1), key[0], url, method, body);
		if (!authorization.equals(check.getHeader("Authorization")))
		{
			return error(json, json ? "InvalidSignatureException" : "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
		}
		params.put("Region", credential.group(2));
		params.put("AccessKey", credential.group(1));
		params.put("Token", token);
		seen.add(params);
		String action = json ? headers.get("X-Amz-Target").replaceAll(".*\\.", "") : params.getOrDefault("Action", method);
		// The default is 900 seconds for every action, whereas AWS STS AssumeRole defaults to 3600
		// seconds.
		Instant expiration = Instant.now().plusSeconds(StringUtils.toInt(params.get(json ? "durationSeconds" : "DurationSeconds"), 900));
		switch (action)
		{
			case "AssumeRole":
				String temporaryKey = "ASIA" + random();
				String[] temporary = { random(), random() };
				// Issued keys are never removed and never expire here, unlike AWS temporary
				// credentials, which stop working after their expiration.
				keys.put(temporaryKey, temporary);
				return xml(action, "<Credentials><AccessKeyId>" + temporaryKey + "</AccessKeyId><SecretAccessKey>" + temporary[0] + "</SecretAccessKey><SessionToken>" + temporary[1] + "</SessionToken><Expiration>" + expiration + "</Expiration></Credentials>");
			case "GetClusterCredentials":
				return xml(action, "<DbUser>IAM:" + params.get("DbUser") + "</DbUser><DbPassword>" + random() + "</DbPassword><Expiration>" + expiration + "</Expiration>");
			case "GetCredentials":
				// As the service answers: camel-case members, the expiration in epoch seconds.
				return new String[] { "200", "application/x-amz-json-1.1", new JSONObject().put("dbUser", "IAM:" + credential.group(1)).put("dbPassword", random()).put("expiration", expiration.toEpochMilli() / 1000.0).toString() };
			case "PUT":
				objects.put(bucket(url) + URI.create(url).getPath(), raw);
				return new String[] { "200", "text/xml", "" };
			case "DELETE":
				objects.remove(bucket(url) + URI.create(url).getPath());
				return new String[] { "204", "text/xml", "" };
			case "GET":
				// All matching keys come back in one page with no IsTruncated, KeyCount or
				// continuation token, unlike ListObjectsV2, which returns at most 1000 keys per
				// page.
				String prefix = bucket(url) + "/" + URLDecoder.decode(url.replaceAll(".*[?&]prefix=([^&]*).*", "$1"), StandardCharsets.UTF_8);
				StringBuilder list = new StringBuilder("<ListBucketResult>");
				objects.keySet().stream().filter(name -> name.startsWith(prefix)).forEach(name -> list.append("<Contents><Key>").append(name.substring(bucket(url).length() + 1)).append("</Key></Contents>"));
				return new String[] { "200", "application/xml", list + "</ListBucketResult>" };
			default:
				return error(json, json ? "UnknownOperationException" : "InvalidAction", "Unknown action " + action);
		}
	}

	private static String[] xml(String action, String result)
	{
		return new String[] { "200", "text/xml", "<" + action + "Response><" + action + "Result>" + result + "</" + action + "Result></" + action + "Response>" };
	}

	/**
	 * As AWS answers: XML ErrorResponse for the query protocol, JSON with __type for the JSON protocol.
	 */
	private static String[] error(boolean json, String code, String message)
	{
		return json ? new String[] { "400", "application/x-amz-json-1.1", new JSONObject().put("__type", code).put("message", message).toString() }
			: new String[] { "403", "text/xml", "<ErrorResponse><Error><Type>Sender</Type><Code>" + code + "</Code><Message>" + message + "</Message></Error></ErrorResponse>" };
	}

	/**
	 * The bucket of an S3 URL whose host is "bucket.s3. ...".
	 */
	private static String bucket(String url)
	{
		String host = URI.create(url).getHost();
		return host.substring(0, host.indexOf(".s3."));
	}

	private static String random()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String readLine(InputStream input) throws IOException
	{
		StringBuilder line = new StringBuilder();
		for (int c; (c = input.read()) >= 0 && c != '\n';)
		{
			if (c != '\r')
			{
				line.append((char) c);
			}
		}
		return line.toString();
	}
}
