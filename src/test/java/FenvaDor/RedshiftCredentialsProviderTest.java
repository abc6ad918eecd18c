/*
 * Tests RedshiftCredentialsProvider against AwsStandIn, a local server that is reached as the HTTP
 * proxy and records the parameters of each AWS call in aws.seen. context() builds connection
 * properties for a provisioned cluster, and later pairs override them, so each test changes only
 * what it needs. The tests cover provisioned and serverless credential calls, the role request
 * that comes before them, reuse of role keys on one connection, request signing, and the messages
 * and codes for missing or rejected input.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RedshiftCredentialsProviderTest
{
	static final String ROLE = "arn:aws:iam::123456789012:role/loader";
	/**
	 * Shared by every test, so aws.seen keeps growing across them; tests read only the latest
	 * entries through seen().
	 */
	static AwsStandIn aws;

	@BeforeAll
	static void start() throws Exception
	{
		aws = new AwsStandIn("AKID", "secret", 0);
	}

	/** A cluster connection through the stand-in; settings are name, value pairs that add or replace. */
	static ConnectionContext context(String... settings)
	{
		ConnectionProperties properties = new ConnectionProperties();
		// The provider parses the cluster identifier and the region out of this server name, as
		// the parameters expected in clusterCredentials show.
		String[] cluster = { "server", "examplecluster.abc123.us-west-2.redshift.amazonaws.com", "user", "ann", "database", "dev",
			"AWSAccessKey", "AKID", "AWSSecretKey", "secret", "ProxyHost", "127.0.0.1", "ProxyPort", "" + aws.getPort() };
		// Both arrays are read two entries at a time, so settings needs an even length or pairs[i
		// + 1] throws ArrayIndexOutOfBoundsException.
		for (String[] pairs : new String[][] { cluster, settings })
		{
			for (int i = 0; i < pairs.length; i += 2)
			{
				properties.put(pairs[i], pairs[i + 1]);
			}
		}
		return new ConnectionContext(null, properties);
	}

	static String[] login(ConnectionContext context) throws Exception
	{
		return new RedshiftCredentialsProvider(context).getCredentials();
	}

	/**
	 * back counts from the end: 1 is the latest recorded call and 2 the one before it.
	 */
	static Map<String, String> seen(int back)
	{
		return aws.seen.get(aws.seen.size() - back);
	}

	/**
	 * The code is checked exactly but the message only by its prefix, because some messages go on
	 * with text returned by the server.
	 */
	static void fails(String message, int code, String... settings)
	{
		SQLException error = assertThrows(SQLException.class, () -> login(context(settings)));
		assertEquals(code, error.getErrorCode());
		assertTrue(error.getMessage().startsWith(message), error.getMessage());
	}

	@Test
	void clusterCredentials() throws Exception
	{
		// DbGroups "a,,b" skips the empty middle entry while the numbering keeps its slot
		// (DbGroup.1 and DbGroup.3), and AutoCreate "no" is sent as false; the login user gets an
		// IAM: prefix and a 32-character password.
		String[] login = login(context("DbGroups", "a,,b", "AutoCreate", "no"));
		assertEquals("IAM:ann", login[0]);
		assertEquals(32, login[1].length());
		assertEquals("{AccessKey=AKID, Action=GetClusterCredentials, AutoCreate=false, ClusterIdentifier=examplecluster, DbGroups.DbGroup.1=a, "
			+ "DbGroups.DbGroup.3=b, DbName=dev, DbUser=ann, DurationSeconds=3600, Region=us-west-2, Token=null, Version=2012-12-01}", seen(1).toString());
	}

	@Test
	void serverlessCredentials() throws Exception
	{
		// A serverless host name switches to the workgroup call with camel-case parameter names,
		// and the login user becomes IAM: plus the access key instead of the configured user.
		String[] login = login(context("server", "wg1.123456789012.us-east-1.redshift-serverless.amazonaws.com"));
		assertEquals("IAM:AKID", login[0]);
		assertEquals(32, login[1].length());
		assertEquals("{AccessKey=AKID, Region=us-east-1, Token=null, dbName=dev, durationSeconds=3600, workgroupName=wg1}", seen(1).toString());
		// Serverless is forced for a host outside the AWS form: the part after the first dot is
		// sent as customDomainName, and the region EU_WEST_1 is sent in lower case with hyphens.
		login(context("server", "wg1.example.com", "isServerless", "true", "AWSRegion", "EU_WEST_1"));
		assertEquals("example.com", seen(1).get("customDomainName"));
		assertEquals("eu-west-1", seen(1).get("Region"));
	}

	@Test
	void roleKeysSignTheCredentialsCall() throws Exception
	{
		// Two calls: seen(2) is the role request, signed with the configured key, and seen(1) is
		// the credentials request, signed with the temporary key and token that the role request
		// returned.
		login(context("AWSRoleARN", ROLE));
		assertEquals(ROLE, seen(2).get("RoleArn"));
		assertEquals("AKID", seen(2).get("AccessKey"));
		assertTrue(seen(1).get("AccessKey").startsWith("ASIA"));
		assertNotNull(seen(1).get("Token"));
	}

	@Test
	void roleKeysCachedPerConnection() throws Exception
	{
		ConnectionContext context = context("AWSRoleARN", ROLE);
		login(context);
		int count = aws.seen.size();
		login(context);
		// A second login on the same context adds only one call, which reuses the first temporary
		// access key, so the role is not requested again.
		assertEquals(count + 1, aws.seen.size());
		assertEquals(seen(2).get("AccessKey"), seen(1).get("AccessKey"));
	}

	/** The example request of the AWS Signature Version 4 documentation, which the stand-in can't check: it signs alike. */
	@Test
	void signatureMatchesAwsExample() throws Exception
	{
		HttpRequest request = new HttpRequest(new ParameterSet(), null);
		request.setHeader("x-amz-date", "20150830T123600Z");
		request.setContentType("application/x-www-form-urlencoded; charset=utf-8");
		// Only content-type is added by hand; the expected SignedHeaders list shows that sign adds
		// host and x-amz-date and sorts the names.
		request.getSignedHeaders().add("content-type");
		AwsHelper.sign(request, "AKIDEXAMPLE", "wJalrXUtnFEMI/K7MDENG+bPxRfiCYEXAMPLEKEY", "https://iam.amazonaws.com/?Version=2010-05-08&Action=ListUsers", "GET", "");
		assertTrue(request.getHeader("Authorization").endsWith("/20150830/us-east-1/iam/aws4_request, SignedHeaders=content-type;host;x-amz-date, "
			+ "Signature=5d672d79c15b13162d9279b0855cfba6789a8edb4c82c400e06b5924a6f2b5d7"));
	}

	@Test
	void errors()
	{
		// Each blank setting is refused with code 327683; a wrong secret reaches the server and
		// fails with 65539, and the server's error name appears in the message.
		fails("Access key should be specified", 327683, "AWSAccessKey", "");
		fails("Secret key should be specified", 327683, "AWSSecretKey", "");
		fails("Redshift URL unknown", 327683, "server", "");
		fails("The DbUser or clusterIdentifier is not specified.", 327683, "user", "");
		// "wg1." has nothing after the dot, so there is no custom domain to send.
		fails("Unknown custom domain name.", 327683, "server", "wg1.", "isServerless", "true");
		fails("Executing GetClusterCredentials request failed. Code:SignatureDoesNotMatch Message:The request signature", 65539, "AWSSecretKey", "wrong");
		fails("Executing GetCredentials request failed. InvalidSignatureException", 65539, "AWSSecretKey", "wrong", "isServerless", "true");
	}
}
