/*
 * Tests S3StagingCommand, which writes rows as gzip files to a bucket served by AwsStandIn and
 * returns the COPY statements that load them. command() merges the S3Staging defaults with
 * overrides, prepare builds the statement for a target table, and createRowWriter().write uploads
 * the rows while LoadProgress can stop it. The tests cover setting checks, splitting into files,
 * value formatting, role-based modes, single-COPY prefixes and stopping early.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.*;
import java.util.zip.GZIPInputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class S3StagingTest
{
	static AwsStandIn aws;

	@BeforeAll
	static void start() throws Exception
	{
		aws = new AwsStandIn("AKID", "secret", 0);
	}

	/** Settings are name, value pairs that add to or replace the S3Staging ones. */
	static S3StagingCommand command(String... settings) throws Exception
	{
		ConnectionProperties p = new ConnectionProperties();
		// StagingFileSize 20 is small enough that the four rows below spread over three files; the
		// NULLAS, DELIMITER and TRIMBLANKS options show up in the generated COPY text.
		List<String> all = new ArrayList<>(List.of("InsertMode", "S3Staging", "S3Bucket", "s3://stage-bucket", "S3BucketFolder", "f", "AWSAccessKey", "AKID",
			"AWSSecretKey", "secret", "AWSRegion", "US_WEST_2", "ProxyHost", "127.0.0.1", "ProxyPort", "" + aws.getPort(), "StagingFileSize", "20",
			"COPYConversionParameters", "NULLAS 'nil', DELIMITER '|', TRIMBLANKS"));
		all.addAll(List.of(settings));
		for (int i = 0; i < all.size(); i += 2)
		{
			p.put(all.get(i), all.get(i + 1));
		}
		return new S3StagingCommand(p, 0, new CommandContext());
	}

	static List<String> load(S3StagingCommand command, LoadProgress progress) throws Exception
	{
		// Arrays.asList allows the null in the first row, which List.of would reject.
		List<List<Object>> rows = new ArrayList<>(List.of(Arrays.asList(1, null), List.of(2, "it's"), List.of(3, Timestamp.valueOf("2024-01-02 03:04:05.5")), List.of(4, "x")));
		return command.createRowWriter().write(command.prepare(new StatementSpec("sales"), true), rows, progress);
	}

	static String object(String key) throws Exception
	{
		// Objects are stored under bucket/key in gzip form, so they are unzipped here to compare
		// text.
		return new String(new GZIPInputStream(new ByteArrayInputStream(aws.objects.get("stage-bucket/" + key))).readAllBytes());
	}

	@Test
	void refusals()
	{
		for (String[] bad : new String[][] { { "S3Bucket", "" }, { "AWSAccessKey", "" }, { "AWSSecretKey", "" } })
		{
			// A blank bucket, access key or secret key fails at construction with code 327683.
			assertEquals(327683, assertThrows(SQLException.class, () -> command(bad)).getErrorCode());
		}
		// A header option, an unquoted NULLAS value, an empty delimiter and an unterminated quote
		// are all refused with the same message prefix.
		for (String copy : new String[] { "IGNOREHEADER 1", "NULLAS nil", "DELIMITER ''", "NULLAS '" })
		{
			assertTrue(assertThrows(SQLException.class, () -> command("COPYConversionParameters", copy)).getMessage().startsWith("Incorrect COPY parameter's value specified for "));
		}
	}

	@Test
	void bulkLoad() throws Exception
	{
		List<String> copies = load(command(), new LoadProgress());
		// Three files and three COPY statements: rows 1 and 2 share the first file, the long
		// timestamp row fills the second, and row 4 goes in the third.
		assertEquals(3, copies.size());
		assertEquals("COPY sales FROM 's3://stage-bucket/f/sales_stg_000002' REGION 'us-west-2' access_key_id 'AKID' secret_access_key 'secret'  FORMAT CSV GZIP "
			+ "QUOTE '''' DELIMITER '|' DATEFORMAT AS 'auto' NULL AS 'nil' trimblanks ", copies.get(1));
		// Null is written as the NULLAS text, fields are split by '|', and a value holding a quote
		// is wrapped in single quotes with the inner quote doubled; timestamps keep milliseconds.
		assertEquals("1|nil\n2|'it''s'\n", object("f/sales_stg_000001"));
		assertTrue(object("f/sales_stg_000002").startsWith("3|2024-01-02 03:04:05.500"));
		assertEquals("4|x\n", object("f/sales_stg_000003"));
		S3StagingCommand spaced = command("S3BucketFolder", "my folder (1)");
		// Byte arrays are written as lower-case hex, and a folder name with spaces and brackets is
		// used as is in both the COPY path and the object key.
		List<List<Object>> binary = new ArrayList<>(List.of(List.of(5, new byte[] { 1, (byte) 0xab })));
		assertTrue(spaced.createRowWriter().write(spaced.prepare(new StatementSpec("bin"), true), binary, new LoadProgress()).get(0)
			.startsWith("COPY bin FROM 's3://stage-bucket/my folder (1)/bin_stg_000001' "));
		assertEquals("5|01ab\n", object("my folder (1)/bin_stg_000001"));
	}

	@Test
	void otherModes() throws Exception
	{
		// S3StagingIAM without a role ARN writes IAM_ROLE default in place of the access keys;
		// with RedshiftToS3RoleARN the ARN is quoted.
		assertTrue(load(command("InsertMode", "S3StagingIAM", "S3BucketFolder", "m"), new LoadProgress()).get(0).contains("' REGION 'us-west-2' IAM_ROLE default  FORMAT"));
		assertTrue(load(command("InsertMode", "S3StagingIAM", "S3BucketFolder", "m", "RedshiftToS3RoleARN", "arn:r"), new LoadProgress()).get(0).contains(" IAM_ROLE 'arn:r'  FORMAT"));
	}

	@Test
	void singleCopy() throws Exception
	{
		// An object is placed under the same prefix beforehand; after the SingleCopy load only the
		// three new files remain under it.
		aws.objects.put("stage-bucket/s/sales_stg_000009", new byte[0]);
		// SingleCopy gives one COPY whose source is the shared file prefix rather than a single
		// file.
		List<String> copies = load(command("SingleCopy", "true", "S3BucketFolder", "s"), new LoadProgress());
		assertEquals(1, copies.size());
		assertTrue(copies.get(0).contains("'s3://stage-bucket/s/sales_stg' "));
		assertEquals(Set.of("stage-bucket/s/sales_stg_000001", "stage-bucket/s/sales_stg_000002", "stage-bucket/s/sales_stg_000003"),
			aws.objects.keySet().stream().filter(key -> key.startsWith("stage-bucket/s/")).collect(java.util.stream.Collectors.toSet()));
		// With UseUIDForStaging an identifier comes before the table name in the prefix; the regex
		// takes it out of the COPY text to look up the third file.
		String uid = load(command("SingleCopy", "true", "S3BucketFolder", "u", "UseUIDForStaging", "true"), new LoadProgress()).get(0).replaceAll(".*/u/(.*)_sales_stg' .*", "$1");
		assertTrue(aws.objects.containsKey("stage-bucket/u/" + uid + "_sales_stg_000003"));
	}

	@Test
	void stop() throws Exception
	{
		LoadProgress progress = new LoadProgress();
		// When progress is stopped before the load, only the bare COPY prefix comes back and
		// nothing is uploaded under x.
		progress.stopped = true;
		assertEquals(List.of("COPY sales FROM "), load(command("S3BucketFolder", "x"), progress));
		assertTrue(aws.objects.keySet().stream().noneMatch(key -> key.startsWith("stage-bucket/x/")));
	}
}
