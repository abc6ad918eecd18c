/*
 * Requests temporary credentials with an AssumeRole POST. The call builds the form body from the
 * parameter set, points the request at the STS host for the region, and signs it with the access
 * and secret keys. It then sends the request and reads the three credentials from the XML reply
 * into the inherited fields. A transport IOException becomes a wrapped error that carries the
 * server's error response or the exception message.
 */
package FenvaDor;

import java.io.IOException;

/**
 * Assumes a role through the AWS STS AssumeRole call, signed with the static keys.
 */
public class StsAssumeRoleProvider extends AssumeRoleProvider
{
	@Override
	public void assume(ConnectionContext context, ParameterSet params) throws Exception
	{
		HttpRequest request = new HttpRequest(params, context.getDataSource());
		RequestBody body = new RequestBody(request);
		body.add("Action", "AssumeRole");
		body.add("Version", "2011-06-15");
		body.add("RoleArn", params.get("RoleARN"));
		body.add("RoleSessionName", "FenvaDor");
		body.add("DurationSeconds", params.get("durationSeconds"));
		request.setUrl("https://sts." + AwsHelper.domainSuffix(StringUtils.ifEmpty(params.get("region"), AwsHelper.DEFAULT_REGION.getName())));
		request.setContentType("application/x-www-form-urlencoded; charset=utf-8");
		// Signing covers the body content as built so far, so every body.add must come before this
		// call.
		AwsHelper.sign(request, params.get("AccessKey"), params.get("SecretKey"), request.getUrl(), "POST", body.getContent());
		HttpTransport transport = new HttpTransport();
		XmlDocument response;
		try
		{
			response = new XmlDocument(transport.send(body, "POST"));
		}
		catch (IOException e)
		{
			throw Errors.wrap(e, new ErrorInfo(ErrorSource.TCP, 65539, "Executing AssumeRole request failed. " + StringUtils.ifEmpty(transport.getErrorResponse(), StringUtils.errorMessage(e))));
		}
		accessKeyId = credential(response, "AccessKeyId");
		secretAccessKey = credential(response, "SecretAccessKey");
		sessionToken = credential(response, "SessionToken");
	}

	/**
	 * select replaces the selected node with the match, and getValue returns null when the path
	 * finds nothing, so a missing credential comes back as null.
	 */
	private static String credential(XmlDocument response, String name) throws Exception
	{
		response.select("/AssumeRoleResponse/AssumeRoleResult/Credentials/" + name);
		return response.getValue();
	}
}
