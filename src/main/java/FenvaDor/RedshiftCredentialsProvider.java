/*
 * Obtains a temporary Redshift database user and password through signed AWS API calls. readConfig
 * copies session properties into the fields. loadCredentials then builds the shared request
 * parameters, gets AWS keys from a connection-level cache or from fetchCredentials, and calls
 * either the serverless GetCredentials API (JSON) or the cluster GetClusterCredentials API (form
 * body, XML reply). The result is kept in credentials, so a provider fetches at most once. getUser
 * and getPassword read from it, which needs loadCredentials to have run first.
 */
package FenvaDor;

/**
 * IAM credential provider for Redshift clusters and serverless workgroups.
 */
public class RedshiftCredentialsProvider extends CredentialsProviderBase
{
	/**
	 * Null until loadCredentials succeeds; once set it is never refreshed, even after its
	 * expiration passes.
	 */
	private DbCredentials credentials;
	private String serverUrl;
	private String clusterName;
	private String dbUser;
	private boolean autoCreate;
	private String database;
	private String dbGroups;
	/**
	 * Passed on as the durationSeconds parameter by addCommonParams; no shown code changes it.
	 */
	private int durationSeconds                  = 3600;
	private String accessKey;
	private String secretKey;
	private String sessionToken;
	private String roleArn;
	private boolean serverless;
	private String region;
	
	/**
	 * Constructor that uses a provided session to initialize the provider.
	 * @param session
	 * @throws Exception
	 */
	public RedshiftCredentialsProvider(Session session) throws Exception
	{
		super(session);
	}
	
	protected AwsCredentials fetchCredentials(ParameterSet params, Session session) throws Exception
	{
		// Both keys are required even when a role is to be assumed, because the role call is made
		// with them.
		if(StringUtils.isEmpty(accessKey))
		{
			throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327683, "Access key should be specified"));
		}
		if(StringUtils.isEmpty(secretKey))
		{
			throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327683, "Secret key should be specified"));
		}
		AwsCredentials newCredentials = new AwsCredentials();
		// With a role ARN the configured keys are only used to call STS, and the temporary key
		// pair and token it returns are what the later requests are signed with.
		if(!StringUtils.isEmpty(roleArn))
		{
			ParameterSet assumeRoleParams = new ParameterSet();
			addCommonParams(assumeRoleParams, session);
			assumeRoleParams.set("RoleARN", roleArn);
			assumeRoleParams.set("AccessKey", accessKey);
			assumeRoleParams.set("SecretKey", secretKey);

			AssumeRoleProvider assumeRole = new StsAssumeRoleProvider();
			assumeRole.assume((ConnectionContext) session, assumeRoleParams);
			newCredentials.accessKeyId = assumeRole.getAccessKeyId(); //Temporary access key ID
			newCredentials.secretAccessKey = assumeRole.getSecretAccessKey(); //Temporary secret access key
			newCredentials.sessionToken = assumeRole.getSessionToken(); //Temporary session token
		}
		else
		{
			// Without a role the configured keys are used directly; sessionToken may be null or
			// empty, in which case no token header is sent later.
			newCredentials.accessKeyId = accessKey;
			newCredentials.secretAccessKey = secretKey;
			newCredentials.sessionToken = sessionToken;
		}
		return newCredentials;
	}

	private AwsCredentials getCachedCredentials(ParameterSet params, Session session) throws Exception
	{
		// Cached under the key AWSCredentialsHolder in the connection's memory storage, so later
		// loads on the same connection reuse the keys until they expire.
		MemoryStorage memoryStorage = ((ConnectionContext) session).getMemoryStorage(); //Connection level cache for credentials
		CredentialsHolder credentialsHolder = (CredentialsHolder) memoryStorage.get("AWSCredentialsHolder");
		if((credentialsHolder == null || credentialsHolder.isExpired()))
		{
			// The lifetime is a fixed 3600 seconds counted from before the fetch, independent of
			// durationSeconds: keys fetched at 10:00:00 are reused until 11:00:00, when isExpired
			// turns true and the next call fetches again.
			DateTime expireDate = DateTime.now();
			expireDate.addSeconds(3600);
			AwsCredentials newCredentials = fetchCredentials(params, session);
			memoryStorage.put("AWSCredentialsHolder", new CredentialsHolder(newCredentials, expireDate));
			return newCredentials;
		}
		else
		{
		return credentialsHolder.credentials;
		}
	}
	
	/**
	 * Reads connection configuration parameters.
	 * @param session
	 * @throws Exception
	 */
	@Override
	protected void readConfig(Session session) throws Exception
	{
		// server wins over host; with neither set, configuration fails before any network call.
		this.serverUrl                  = session.getProperty("server");
		if(StringUtils.isEmpty(this.serverUrl))
		{
			this.serverUrl = session.getProperty("host");
		}
		if(StringUtils.isEmpty(this.serverUrl))
		{
			throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327683, "Redshift URL unknown"));
		}
		this.database                 = session.getProperty("database");
		this.dbUser                   = session.getProperty("user");
		this.accessKey                = session.getProperty("AWSAccessKey");
		this.secretKey                = session.getProperty("AWSSecretKey");
		this.sessionToken             = session.getProperty("AwsSessionToken");
		this.roleArn                  = session.getProperty("AWSRoleARN");
		// Either an explicit isServerless flag or a host containing .redshift-serverless. selects
		// the serverless API.
		this.serverless               = ((SessionConfig) session).getBoolean("isServerless", false) || serverUrl.contains(".redshift-serverless.");
		// The region comes from the host name first; AWSRegion is the fallback only when the host
		// yields none.
		this.region                   = AwsHelper.regionFromHost(serverUrl);
		if(StringUtils.isEmpty(region))
		{
			this.region = AwsHelper.normalizeRegion(session.getProperty("AWSRegion"));
		}
		// The first label of the host; for serverless hosts loadCredentials passes it on as the
		// workgroup name.
		this.clusterName              = extractClusterName(this.serverUrl);
		this.dbGroups                 = session.getProperty("DbGroups");
		// An unset AutoCreate counts as true; any other value is true only for true, 1, yes or on
		// in any case.
		this.autoCreate               = StringUtils.toBoolean(session.getProperty("AutoCreate"), true);
	}	

	@Override
	protected String getUser()
	{
		// Requires loadCredentials to have set credentials, as does getPassword; before that,
		// credentials is null.
		return credentials.user;
	}

	@Override
	protected String getPassword()
	{
		return credentials.password;
	}

	@Override
	protected void loadCredentials(Session session) throws Exception
	{
		// Don't need to refresh.
		if(credentials != null)
		{
			return;
		}
		
		// params carries server, region, duration, AutoCreate and DbGroups into whichever
		// credential request follows.
		ParameterSet params = new ParameterSet();
		addCommonParams(params, session);
		AwsCredentials newCredentials = getCachedCredentials(params, session);
		
		// clusterName doubles as the serverless workgroup name, and dbUser is sent only to the
		// cluster API.
		if(this.serverless)
		{
			this.credentials = getServerlessCredentials(database, clusterName, newCredentials, params, session.getDataSource());
		}
		else
		{
			this.credentials = getClusterCredentials(database, dbUser, clusterName, newCredentials, params, session.getDataSource());
		}
	}

	protected void addCommonParams(ParameterSet params, Session session) throws ParameterException
	{
		ConnectionSettings.apply(params, session);
		params.set("DbName", database);
		params.set("server", serverUrl);
		params.set("durationSeconds", StringUtils.fromInt(durationSeconds));
		params.set("region", region);
		params.set("AutoCreate", autoCreate ? "true" : "false");
		// DbGroups is split on commas without trimming, and empty entries are skipped but keep
		// their index: "a,,b" sets DbGroups[0] to "a" and DbGroups[2] to "b", and " c" keeps its
		// leading space.
		String[] arrayDbGroups = null;
		if(!StringUtils.isEmpty(dbGroups))
		{
			arrayDbGroups = StringUtils.split(dbGroups,",");
		}
		if(arrayDbGroups != null)
		{
			for(int i = 0; i < arrayDbGroups.length; i++)
			{
				if(!StringUtils.isEmpty(arrayDbGroups[i]))
				{
					params.set("DbGroups", arrayDbGroups[i], i);
				}
			}
		}
	}

	private static DbCredentials getClusterCredentials(String dbName, String dbUser, String clusterIdentifer, AwsCredentials credentials, ParameterSet params, DataSourceInfo dataSource) throws Exception
	{
		HttpRequest request = new HttpRequest(params, dataSource);
		RequestBody postParams = new RequestBody(request);

		// Both a cluster identifier and a database user are needed; otherwise the else branch
		// raises an error without sending any request.
		if (!StringUtils.isEmpty(clusterIdentifer) && !StringUtils.isEmpty(dbUser))
		{
			postParams.add("ClusterIdentifier", clusterIdentifer);
			postParams.add("DbUser", dbUser);

			// AutoCreate is normalized again to the literal true or false.
			String autoCreate = params.get("AutoCreate");
			if (!StringUtils.isEmpty(autoCreate))
			{
				postParams.add("AutoCreate", StringUtils.toBoolean(autoCreate, false) ? "true" : "false");
			}

			if (!StringUtils.isEmpty(dbName))
			{
				postParams.add("DbName", dbName);
			}

			// Read under the key DurationSeconds. When present, a non-numeric value is sent as
			// 900, and when absent or empty the field is left out.
			String durationSeconds = params.get("DurationSeconds");
			if (!StringUtils.isEmpty(durationSeconds))
			{
				postParams.add("DurationSeconds", StringUtils.fromInt(StringUtils.toInt(durationSeconds, 900)));
			}
			
			int dbGroupCount = params.count("DbGroups");
			if (dbGroupCount > 0)
			{
				// Groups are numbered from 1 in the form body: the group at index 0 is sent as
				// DbGroups.DbGroup.1.
				for (int ind = 0; ind < dbGroupCount; ind++)
				{
					postParams.add("DbGroups.DbGroup." + (ind + 1), params.get("DbGroups", ind));
				}
			}

			postParams.add("Action", "GetClusterCredentials");
			postParams.add("Version", "2012-12-01");
			String partition;
			String server = params.get("server");
			if (StringUtils.isEmpty(server))
			{
				throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE,327683,"The server name is not specified."));
			}
			// The region is taken from the host, falling back to the default region; the region
			// parameter is not consulted here.
			partition = StringUtils.ifEmpty(AwsHelper.regionFromHost(server), AwsHelper.DEFAULT_REGION.getName());
			String endpoint = "redshift." + AwsHelper.domainSuffix(partition);
			request.setUrl("https://"+endpoint);
			request.setContentType("application/x-www-form-urlencoded; charset=utf-8");
			// The token header is added to the signed headers before signing, so the signature
			// covers it.
			if(!StringUtils.isEmpty(credentials.sessionToken))
			{
				request.setHeader("x-amz-security-token", credentials.sessionToken);
				request.getSignedHeaders().add("x-amz-security-token");
			}
			// The signature is computed over the form body as it stands now, so nothing may be
			// added to postParams after this point.
			AwsHelper.sign(request, credentials.accessKeyId, credentials.secretAccessKey, request.getUrl(), "POST", postParams.getContent());

			XmlDocument resp = new XmlDocument(null);
			HttpTransport dataStream = new HttpTransport();
			String respString = "";
			try
			{
				respString = dataStream.send(postParams, "POST");
			}
			catch (Exception ex)
			{
				// An XML error body from the service is reduced to its code and message; without
				// one the exception's own message is used, and the original exception stays the
				// cause.
				String strErrMsg;
				String strErrRes = dataStream.getErrorResponse();
				if (StringUtils.isEmpty(strErrRes))
				{
					strErrMsg = StringUtils.errorMessage(ex);
				}
				else
				{
					strErrMsg = formatErrorResponse(strErrRes);
				}
				throw Errors.wrap(ex, new ErrorInfo(ErrorSource.TCP, 65539, "Executing GetClusterCredentials request failed. " + strErrMsg));
			}
			finally
			{
				// The body is closed whether or not the send succeeded.
				postParams.close();
			}
			resp.load(respString);
			DbCredentials tmpCredentials = new DbCredentials();
			// A missing element in the reply raises the invalid XPath error instead of yielding
			// null.
			tmpCredentials.user = selectXmlValue(resp, "/GetClusterCredentialsResponse/GetClusterCredentialsResult/DbUser");
			tmpCredentials.expiration = DateTime.parse(selectXmlValue(resp, "/GetClusterCredentialsResponse/GetClusterCredentialsResult/Expiration"));
			tmpCredentials.password = selectXmlValue(resp, "/GetClusterCredentialsResponse/GetClusterCredentialsResult/DbPassword");
			return tmpCredentials;
		}
		else
		{
			throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327683,"The DbUser or clusterIdentifier is not specified."));
		}
	}
	
	/**
	 * Fetch credentials from serverless.
	 * @param originalDbName
	 * @param workgroupName
	 * @param credentials
	 * @param params
	 * @param dataSource
	 * @return database credentials
	 * @throws Exception
	 */
	public static DbCredentials getServerlessCredentials(String originalDbName, String workgroupName, AwsCredentials credentials, ParameterSet params, DataSourceInfo dataSource) throws Exception
	{
		HttpRequest request;
		RequestBody opts;
		request = new HttpRequest(params, dataSource);
		opts = new RequestBody(request);
		
		// The server and the workgroup name are both checked before any request is built.
		String server = params.get("server");
		if(StringUtils.isEmpty(server))
		{
			throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE,327683,"The server is not specified."));
		}
		if(StringUtils.isEmpty(workgroupName))
		{
			throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE,327683,"Workgroup is not specified."));
		}
		String partition;
		String customDomainName = "";
		partition = AwsHelper.regionFromHost(server);
		// No region in the host means a custom domain. The region then comes from the region
		// parameter, and the domain is what follows the workgroup label and its dot: server wg.x.y
		// with workgroup wg gives x.y. A server no longer than the workgroup name leaves no domain
		// and raises an error.
		if(StringUtils.isEmpty(partition))
		{
			partition = AwsHelper.normalizeRegion(params.get("region"));
			if(server.length() > workgroupName.length())
			{
				customDomainName = server.substring(workgroupName.length() + 1);
			}
			else
			{
				customDomainName = "";
			}
			if(StringUtils.isEmpty(customDomainName))
			{
				throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE,327683,"Unknown custom domain name."));
			}
		}
		
		JsonWriter postParams = new JsonWriter();
		postParams.beginObject();
		if(!StringUtils.isEmpty(customDomainName))
		{
			postParams.property("customDomainName",customDomainName);
		}
		if(!StringUtils.isEmpty(originalDbName))
		{
			postParams.property("dbName",originalDbName);
		}
		String durationSeconds = params.get("durationSeconds");
		if (!StringUtils.isEmpty(durationSeconds))
		{
			// Same rule as for clusters: a non-numeric value becomes 900, and the default field
			// value of 3600 is sent as 3600.
			postParams.property("durationSeconds", StringUtils.fromInt(StringUtils.toInt(durationSeconds, 900)), false);
		}
		postParams.property("workgroupName",workgroupName);
		postParams.endObject();
		opts.setContent(postParams.toString());
		opts.add("Action", "GetCredentials");
		opts.add("Version", "2021-04-21");
		// An empty partition falls back to the default region.
		String endpoint = "redshift-serverless." + AwsHelper.domainSuffix(StringUtils.ifEmpty(partition, AwsHelper.DEFAULT_REGION.getName()));
		request.setUrl("https://"+endpoint);
		request.setContentType("application/x-amz-json-1.1; charset=utf-8");
		// X-Amz-Target names the operation, as the JSON protocol requires.
		request.setHeader("X-Amz-Target","RedshiftServerless.GetCredentials");
		if(!StringUtils.isEmpty(credentials.sessionToken))
		{
			request.setHeader("x-amz-security-token", credentials.sessionToken);
			request.getSignedHeaders().add("x-amz-security-token");
		}
		AwsHelper.sign(request, credentials.accessKeyId, credentials.secretAccessKey, request.getUrl(), "POST", opts.getContent());		

		JsonDocument resp = null;
		HttpTransport dataStream = new HttpTransport();
		String respString = null;
		try
		{
			respString = dataStream.send(opts, "POST");
		}
		catch (Exception ex)
		{
			String strErrMsg;
			String strErrRes = dataStream.getErrorResponse();
			if (StringUtils.isEmpty(strErrRes))
			{
				strErrMsg = StringUtils.errorMessage(ex);
			}
			else
			{
				// For JSON errors only the __type value is reported.
				strErrMsg = extractErrorType(strErrRes);
			}

			throw Errors.wrap(ex, new ErrorInfo(ErrorSource.TCP, 65539, "Executing GetCredentials request failed. " + strErrMsg));
		}
		finally
		{
			opts.close();
		}
		resp = new JsonDocument(null);
		resp.load(respString);
		// Each value loses one pair of surrounding double quotes when present; Expiration is
		// parsed as returned.
		String userName = StringUtils.unquote(selectJsonValue(resp, "DbUser"),true);
		String expirationStr = selectJsonValue(resp, "Expiration");
		DateTime expiration = DateTime.parse(expirationStr);
		DbCredentials tmpCredentials = new DbCredentials();
		tmpCredentials.user = userName;
		tmpCredentials.expiration = expiration;
		tmpCredentials.password = StringUtils.unquote(selectJsonValue(resp, "DbPassword"),true);		
		return tmpCredentials;
	}
	
	/**
	 * Builds "Code:<code> Message:<message>" from an XML ErrorResponse, leaving out either part
	 * that is absent; with neither, the result is empty.
	 */
	private static String formatErrorResponse(String strErrRes) throws Exception
    {
		XmlDocument doc = new XmlDocument(null);
		doc.load(strErrRes);
		StringBuilder sbErr = new StringBuilder();
		String strVal;
		if (doc.exists("/ErrorResponse/Error/Code"))
		{
			doc.select("/ErrorResponse/Error/Code");
			strVal = doc.getValue();
			sbErr.append("Code:" + strVal).append(" ");
		}
		if (doc.exists("/ErrorResponse/Error/Message"))
		{
			doc.select("/ErrorResponse/Error/Message");
			strVal = doc.getValue();
			sbErr.append("Message:" + strVal);
		}
		return sbErr.toString();
    }
	
	/**
	 * Only the lookup is guarded: a missing __type returns the whole error body, while a body that
	 * does not parse as JSON throws from load.
	 */
	private static String extractErrorType(String strErrRes) throws Exception
    {
        JsonDocument doc = new JsonDocument(null);
        doc.load(strErrRes);
        String strVal;
    	try
    	{
	        strVal = selectJsonValue(doc, "__type");
    	}
    	catch (Exception ignore) //Do not throw if expected value was not found. Return original error.
    	{
    		strVal = strErrRes;
    	}
        return strVal;
    }
	
	private static Exception invalidXPath(final String path)
	{
		return Errors.create(new ErrorInfo(ErrorSource.TCP, 65539, "Xpath is invalid. XPath: " + path));
	}

	private static String selectXmlValue(XmlDocument resp, String xpath) throws Exception
	{
		if (!resp.exists(xpath))
		{
			throw invalidXPath(xpath);
		}
		resp.select(xpath);
		return resp.getValue();
	}
	
	/**
	 * Each lookup first selects the root "/", then the key, and raises the invalid-path error if
	 * either is absent.
	 */
	private static String selectJsonValue(JsonDocument resp, String xpath) throws Exception
	{
		if (!resp.exists("/"))
		{
			throw invalidXPath(xpath);
		}
		resp.select("/");
		if (!resp.exists(xpath))
		{
			throw invalidXPath(xpath);
		}
		resp.select(xpath);
		return resp.getValue();
	}
	
	/**
	 * Extract cluster name from endpoint.
	 * @param endpoint
	 * @return the part before the first dot, or an empty string
	 */
	private static String extractClusterName(String endpoint)
	{
	    if (StringUtils.isEmpty(endpoint))
	    {
		return "";
	    }
	    // A dot at position 0, or no dot at all, gives an empty name: "abc.def" gives "abc", while
	    // ".abc" and "abc" give "".
	    int pos = endpoint.indexOf(".", 0);
	    if (pos < 1)
	    {
		return "";
	    }
	    return endpoint.substring(0, pos);
	}

    	/**
    	 * Cache entry pairing AWS keys with the moment they stop being reused.
    	 */
    	public class CredentialsHolder implements StorageItem
    	{
		public AwsCredentials credentials;
		public DateTime expiration;
		public CredentialsHolder(AwsCredentials credentials, DateTime expiration)
		{
		    this.credentials = credentials;
		    this.expiration = expiration;
		}
		
		@Override
		public void close() throws Exception {}
	
		
		public boolean isExpired()
		{
			// Equal ticks count as expired, so the entry expires at the exact expiration moment.
			return expiration.getTicks() <= DateTime.now().getTicks();
		}
	    }
}
