package FenvaDor;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * AWS regions, endpoints and request signing (Signature Version 4).
 */
public class AwsHelper
{
	/** An AWS region. */
	public record Region(String name)
	{
		public String getName()
		{
			return name;
		}
	}

	public static final Region DEFAULT_REGION = new Region("us-east-1");

	private static final Pattern REGION = Pattern.compile("(?:^|\\.)([a-z]{2}(?:-gov|-iso[a-z]?)?-(?:north|south|central)?(?:east|west)?-\\d+)(?:\\.|$)");

	/**
	 * @return the region named by a label of the host ("x.us-west-2.redshift.amazonaws.com" gives "us-west-2"), or null
	 */
	public static String regionFromHost(String host)
	{
		Matcher matcher = REGION.matcher(host.toLowerCase(Locale.ROOT));
		return matcher.find() ? matcher.group(1) : null;
	}

	/**
	 * "US_WEST_2 " gives "us-west-2"; null stays null.
	 */
	public static String normalizeRegion(String region)
	{
		return region == null ? null : region.trim().toLowerCase(Locale.ROOT).replace('_', '-');
	}

	/**
	 * "us-west-2" gives "us-west-2.amazonaws.com"; a China region ("cn-north-1") gives "cn-north-1.amazonaws.com.cn".
	 */
	public static String domainSuffix(String region)
	{
		return region + (region.startsWith("cn-") ? ".amazonaws.com.cn" : ".amazonaws.com");
	}

	/**
	 * Sets the request's x-amz-date (unless set) and Authorization headers. The signature covers the headers
	 * named in getSignedHeaders plus host and x-amz-date; region and service come from the URL's host. The payload hash
	 * is the x-amz-content-sha256 header when set (S3), else that of content.
	 */
	public static void sign(HttpRequest request, String accessKey, String secretKey, String url, String method, String content) throws Exception
	{
		URI uri = URI.create(url);
		String host = uri.getHost();
		if (request.getHeader("x-amz-date") == null)
		{
			request.setHeader("x-amz-date", DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").format(ZonedDateTime.now(ZoneOffset.UTC)));
		}
		String date = request.getHeader("x-amz-date");
		request.getSignedHeaders().add("host");
		request.getSignedHeaders().add("x-amz-date");
		StringBuilder headers = new StringBuilder();
		for (String name : request.getSignedHeaders())
		{
			headers.append(name).append(':').append(name.equals("host") ? host : request.getHeader(name).trim()).append('\n');
		}
		String signedHeaders = String.join(";", request.getSignedHeaders());
		String[] query = uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&");
		for (int i = 0; i < query.length; i++)
		{
			query[i] += query[i].contains("=") ? "" : "=";
		}
		Arrays.sort(query);
		String path = StringUtils.ifEmpty(uri.getRawPath(), "/");
		String canonical = method + "\n" + path + "\n" + String.join("&", query) + "\n" + headers + "\n" + signedHeaders + "\n" + StringUtils.ifEmpty(request.getHeader("x-amz-content-sha256"), sha256(content == null ? "" : content));
		String region = StringUtils.ifEmpty(regionFromHost(host), DEFAULT_REGION.getName());
		String[] labels = host.substring(0, host.indexOf(".amazonaws.com")).split("\\.");
		String service = labels[labels.length - (labels[labels.length - 1].equals(region) ? 2 : 1)];
		String scope = date.substring(0, 8) + "/" + region + "/" + service + "/aws4_request";
		byte[] key = ("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8);
		for (String part : scope.split("/"))
		{
			key = hmac(key, part);
		}
		String signature = HexFormat.of().formatHex(hmac(key, "AWS4-HMAC-SHA256\n" + date + "\n" + scope + "\n" + sha256(canonical)));
		request.setHeader("Authorization", "AWS4-HMAC-SHA256 Credential=" + accessKey + "/" + scope + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
	}

	private static String sha256(String text) throws Exception
	{
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] hmac(byte[] key, String text) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}
}
