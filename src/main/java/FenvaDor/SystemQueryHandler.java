/*
 * Answers queries against INFORMATION_SCHEMA-style system tables for a session. query, send and
 * execute hand each request to a fresh RequestHandler bound to the current session.
 * executeWithResult does the table work: it runs statements without a FROM clause directly, maps
 * the FROM table name case-insensitively to a built-in system table or a registered one, loads it
 * and logs the outcome. All metadata methods but getFunctions answer with empty arrays, and the
 * transaction-style calls do nothing. setCatalog has to be called before executeWithResult reaches
 * a FROM query or getFunctions is used, because both read the catalog.
 */
package FenvaDor;

import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * Handler for system queries. Requests on INFORMATION_SCHEMA style tables are answered
 * by the matching system table.
 */
class SystemQueryHandler implements RequestProcessor, Connector
{
/**
 * Connection user credentials provider
 */
	private final CredentialStore credentialStore;
	
	/**
	 * Session-level datastore provider
	 */
	private final DataStore dataStore;
	
	/**
	 * Current session
	 */
	private Session session;
	
	/**
	 * Registered handlers by SQL statement
	 */
	private final Hashtable<String, RegisteredSystemTable> handlers;
	
	/**
	 * Verbose logger for getting more execution information
	 */
	private final VerboseLogger logger;
	
	/**
	 * Identifier for logging connection
	 */
	private final String connectionId;
	
	/**
	 * Source of each system table's column definitions and of the answer from getFunctions; null
	 * until setCatalog is called.
	 */
	private Catalog catalog;
	
	/**
	 * Creates the handler.
	 * @param session current session
	 * @param credentialStore Reference to session-level user credentials storage
	 * @param dataStore Reference to session-level data storage
	 * @param handlers Registered handlers by SQL statement
	 * @param connectionId Connection Id for logging
	 * @param logger Reference to session-level logger object
	 */
	public SystemQueryHandler(Session session, CredentialStore credentialStore, DataStore dataStore, Hashtable<String, RegisteredSystemTable> handlers, String connectionId, VerboseLogger logger)
	{
		// Of these, only session can change later, through setSession.
		this.session = session;
		this.credentialStore = credentialStore;
		this.dataStore = dataStore;
		this.handlers = handlers;
		this.connectionId = connectionId;
		this.logger = logger;
	}
	
	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
	}

	@Override
	public Response query(Request request) throws Exception
	{
		// Binds the request to the current session before passing it to send.
		return send(new SessionRequestContext(this.session, request));
	}
	
	@Override
	public Response send(RequestContext request) throws Exception
	{
		// A new handler per call carries no state between requests, and it receives the session at
		// call time, so a later setSession affects only later calls; execute follows the same path
		// with the bare request.
		RequestHandler handler = new RequestHandler();
		handler.setSession(session);
		return handler.handle(request);
	}

	@Override
	public Response execute(Request request) throws Exception
	{
		RequestHandler handler = new RequestHandler();
		handler.setSession(session);
		return handler.handle(request);
	}
	
	@Override
	public void setSession(Session session)
	{
		this.session = session;
	}
	
	@Override
	public boolean isReadOnly() throws Exception
	{
		return false;
	}
	
	/**
	 * Accepted and ignored, as are flush, reset, cancel, setFetchSize and clearWarnings below.
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws Exception
	{
	}
	
	@Override
	public void flush() throws Exception
	{
	}
	
	@Override
	public void reset() throws Exception
	{
	}
	
	@Override
	public void cancel() throws Exception
	{
	}
	
	@Override
	public void setFetchSize(int size) throws Exception
	{
	}
	
	@Override
	public void clearWarnings() throws Exception
	{
	}

	@Override
	public TableInfo[] getTables() throws Exception
	{
		// Empty answer, as in the other metadata methods below apart from getFunctions.
		return new TableInfo[0];
	}
	
	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String table) throws Exception
	{
		return new PrimaryKeyInfo[0];
	}
	
	@Override
	public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure, String[] types) throws Exception
	{
		return new ProcedureInfo[0];
	}
	
	@Override
	public FieldInfo[] getFunctions(String catalog, String schema, String routineName, String typeName) throws Exception
	{
		// this.catalog is needed because the parameter named catalog hides the field; the routine
		// name takes the place that executeWithResult fills with a table name.
		return this.catalog.getColumns(catalog, schema, routineName, typeName);
	}
	
	@Override
	public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception
	{
		return new IndexInfo[0];
	}
	
	@Override
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int kind) throws Exception
	{
		return new ForeignKeyInfo[0];
	}
	
	@Override
	public SequenceInfo[] getSequences(String catalog, String schema, String sequence) throws Exception
	{
		return new SequenceInfo[0];
	}
	
	@Override
	public RoutineInfo[] getRoutines(String catalog, String schema, String routine) throws Exception
	{
		return new RoutineInfo[0];
	}
	
	@Override
	public ViewInfo[] getViews(String catalog, String schema, String view) throws Exception
	{
		return new ViewInfo[0];
	}
	
	@Override
	public RoutineInfo[] getTypes(String catalog, String schema, String type) throws Exception
	{
		return new RoutineInfo[0];
	}
	
	@Override
	public ViewInfo[] getAttributes(String catalog, String schema, String type) throws Exception
	{
		return new ViewInfo[0];
	}
	
	@Override
	public RequestContext executeSafe(Request request) throws Exception
	{
		// Only wraps the request with the session; nothing is run.
		return new SessionRequestContext(session, request);
	}
	
	@Override
	public PendingResult executeSafe(RequestContext request) throws Exception
	{
		return null;
	}
	
	@Override
	public QueryResult executeWithResult(RequestContext request, EngineResult engineResult, int i) throws Exception
	{
		Request jobj = request.getRequest();
		ParsedStatement ast = jobj.getStatement();
		// A request without a parsed statement or query yields an empty result with no columns
		// rather than an error.
		if (null == ast || null == ast.getQuery())
		{
			return new StaticTable(new ColumnValue[0]).execute();
		}
		// With no FROM clause, such as SELECT 1, there is no table to dispatch on, so the
		// statement runs directly on the session, which must then be a ConnectionContext for the
		// cast to hold.
		if (null == ast.getQuery().getFrom())
		{
			DirectStatement statement = new DirectStatement();
			statement.setConnection((ConnectionContext)session);
			statement.setStatement(ast);
			statement.setFlags(1);
			statement.prepare();
			return statement.execute(engineResult);
		}
		QueryResult returnValue = null;
		String original;
		// This text is used only in log messages. When the statement has no text, it is rebuilt
		// from the tree.
		if (null != jobj.getStatement().getText())
		{
			original = jobj.getStatement().getText();
		}
		else
		{
			original = new SqlFormatter().format(jobj.getStatement().getRoot());
		}
		// Start time for the elapsed milliseconds in the log line.
		long millis = System.currentTimeMillis();
		String originalTableName = ast.getQuery().getTableName();
		QualifiedName metaName = new QualifiedName(originalTableName);
		// The visitor fills in the schema and table parts of the FROM name, which are handed on to
		// the system tables that take them.
		ast.getQuery().accept(metaName);
		String nukedSchema = metaName.getSchema();
		String nukedTable = metaName.getTable();
		SystemTable returnVal = null;
		// Built-in names are matched case-insensitively and checked before the registered tables,
		// so a registration under one of these names is never reached. Tables that read data get
		// the statement and filters and are loaded before execution.
		if (StringUtils.equalsIgnoreCase("SCHEMATA", originalTableName))
		{

			// Column definitions are always looked up under schema INFORMATION_SCHEMA, whatever
			// schema the query named; the named schema is only passed on through setSchema.
			returnVal =  new SchemataTable(dataStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "SCHEMATA", null)));
			returnVal.setStatement(ast);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("TABLES", originalTableName))
		{
			returnVal =  new TablesTable(dataStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "TABLES", null)));
			returnVal.setSchema(nukedSchema);
			returnVal.setStatement(ast);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("VIEWS", originalTableName))
		{
			returnVal =  new ViewsTable(dataStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "VIEWS", null)));
			returnVal.setStatement(ast);
			returnVal.setSchema(nukedSchema);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("COLUMNS", originalTableName))
		{
			returnVal =  new ColumnsTable(dataStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "COLUMNS", null)));
			returnVal.setStatement(ast);
			returnVal.setSchema(nukedSchema);
			returnVal.setTable(nukedTable);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("TRIGGERS", originalTableName))
		{
			// TRIGGERS, REFERENTIAL_CONSTRAINTS and the three *_priv tables are StaticTable
			// instances built from their column definitions alone.
			returnVal =  new StaticTable(ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "TRIGGERS", null)));
		}
		else if (StringUtils.equalsIgnoreCase("STATISTICS", originalTableName))
		{
			returnVal =  new StatisticsTable(dataStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "STATISTICS", null)));
			returnVal.setSchema(nukedSchema);
			returnVal.setTable(nukedTable);
			returnVal.setStatement(ast);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("ROUTINES", originalTableName))
		{
			returnVal =  new RoutinesTable(dataStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "ROUTINES", null)));
			returnVal.setStatement(ast);
			returnVal.setSchema(nukedSchema);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("PARAMETERS", originalTableName))
		{
			returnVal =  new ParametersTable(dataStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "PARAMETERS", null)));
			returnVal.setStatement(ast);
			returnVal.setSchema(nukedSchema);
			returnVal.setTable(nukedTable);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("REFERENTIAL_CONSTRAINTS", originalTableName))
		{
			returnVal =  new StaticTable(ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "REFERENTIAL_CONSTRAINTS", null)));
		}
		else if (StringUtils.equalsIgnoreCase("KEY_COLUMN_USAGE", originalTableName))
		{
			returnVal =  new KeyColumnUsageTable(dataStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "KEY_COLUMN_USAGE", null)));
			returnVal.setStatement(ast);
			returnVal.setSchema(nukedSchema);
			returnVal.setTable(nukedTable);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("TABLE_CONSTRAINTS", originalTableName))
		{
			returnVal =  new TableConstraintsTable(dataStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "TABLE_CONSTRAINTS", null)));
			returnVal.setSchema(nukedSchema);
			returnVal.setTable(nukedTable);
			returnVal.setStatement(ast);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("User", originalTableName))
		{
			// User and db read from the credential store rather than the data store; User,
			// CHARACTER_SETS and COLLATIONS get neither setStatement nor load.
			returnVal =  new UserTable(credentialStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "User", null)));
		}
		else if (StringUtils.equalsIgnoreCase("db", originalTableName))
		{
			returnVal =  new DbTable(credentialStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "db", null)));
			returnVal.setStatement(ast);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("tables_priv", originalTableName))
		{
			returnVal =  new StaticTable(ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "tables_priv", null)));
		}
		else if (StringUtils.equalsIgnoreCase("columns_priv", originalTableName))
		{
			returnVal =  new StaticTable(ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "columns_priv", null)));
		}
		else if (StringUtils.equalsIgnoreCase("procs_priv", originalTableName))
		{
			returnVal =  new StaticTable(ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "procs_priv", null)));
		}
		else if (StringUtils.equalsIgnoreCase("proc", originalTableName))
		{
			returnVal =  new ProcTable(dataStore, ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "proc", null)));
			returnVal.setStatement(ast);
			returnVal.setSchema(nukedSchema);
			returnVal.load();
		}
		else if (StringUtils.equalsIgnoreCase("CHARACTER_SETS", originalTableName))
		{
			returnVal =  new CharacterSetsTable(ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "CHARACTER_SETS", null)));
		}
		else if (StringUtils.equalsIgnoreCase("COLLATIONS", originalTableName))
		{
			returnVal =  new CollationsTable(ColumnFactory.fromInfos(catalog.getColumns(null, "INFORMATION_SCHEMA", "COLLATIONS", null)));
		}
		else if (handlers.containsKey(StringUtils.normalize(originalTableName)))
		{
			returnVal = handlers.get(StringUtils.normalize(originalTableName));
		}
		if (null == returnVal)
		{
			// The error quotes the statement text, rebuilt from the tree when the text is empty;
			// the doubled apostrophes in the pattern print as single quotes.
			String st = ast.getText();
			if (StringUtils.isEmpty(st))
			{
				// get the whole statement
				st = new SqlFormatter().format(ast.getRoot());
			}
			throw Errors.create(new ErrorInfo(ErrorSource.SQL, 393220, MessageFormat.format("The SQL statement ''{0}'' is not supported.", st)));
		}
		// Logger and connection id are set on the chosen table before each execute, including a
		// registered table that the map hands out again on every matching call.
		returnVal.setLogger(logger);
		returnVal.setConnectionId(connectionId);
		try
		{
			returnValue = returnVal.execute();
			// Success is logged at level 2 with abbreviated text, affected count and elapsed ms.
			if (null != logger)
			{
				// Success logs at level 2 and failure at level 0, and both cut the statement text
				// to 100 characters.
				logger.log(2, connectionId,
						MessageFormat.format("The {0} was successful: {1} affected results ({2} ms).", new Object[] {
								"system query [" + StringUtils.abbreviate(original) + "]", returnValue.getAffectedCount(), System.currentTimeMillis() - millis }));
			}
		}
		catch (Exception ex)
		{
			if (null != logger)
			{
				logger.log(0, connectionId,
						MessageFormat.format("The {0} failed. Error: {1}.",
								new Object[] { "system query [" + StringUtils.abbreviate(original) + "]", StringUtils.errorMessage(ex) + " - " + StringUtils.errorDetail(ex) }));
			}
			// After logging, the original exception is rethrown unchanged.
			throw ex;
		}
		return returnValue;
	}
	
	@Override
	public void open() throws Exception
	{
	}

	@Override
	public void dispose() throws Exception
	{
	}

	@Override
	public void start() throws Exception
	{
	}

	@Override
	public Connector unwrap() throws Exception
	{
		return null;
	}

	@Override
	public void cancelRequest(RequestContext reqcontext) throws Exception
	{
	}
}
