/*
 * Contract for a connection's back end, covering session and transaction settings, lifecycle calls
 * (open, start, dispose, reset, cancel) and metadata lookups. Each lookup returns an array of info
 * records. Apart from getTables, which takes no arguments, and getPrimaryKeys, which takes only a
 * table, every lookup takes a catalog, a schema and a name. unwrap returns another Connector.
 */
package FenvaDor;

/**
 * A connection's session state and its metadata lookups.
 */
public interface Connector
{
	void setSession(Session session);

	boolean isReadOnly() throws Exception;

	void setAutoCommit(boolean autoCommit) throws Exception;

	void flush() throws Exception;

	void reset() throws Exception;

	void cancel() throws Exception;

	void setFetchSize(int size) throws Exception;

	void clearWarnings() throws Exception;

	TableInfo[] getTables() throws Exception;

	PrimaryKeyInfo[] getPrimaryKeys(String table) throws Exception;

	ProcedureInfo[] getProcedures(String catalog, String schema, String procedure, String[] types) throws Exception;

	FieldInfo[] getFunctions(String catalog, String schema, String routineName, String typeName) throws Exception;

	IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception;

	ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int kind) throws Exception;

	SequenceInfo[] getSequences(String catalog, String schema, String sequence) throws Exception;

	RoutineInfo[] getRoutines(String catalog, String schema, String routine) throws Exception;

	ViewInfo[] getViews(String catalog, String schema, String view) throws Exception;

	RoutineInfo[] getTypes(String catalog, String schema, String type) throws Exception;

	ViewInfo[] getAttributes(String catalog, String schema, String type) throws Exception;

	void open() throws Exception;

	void dispose() throws Exception;

	void start() throws Exception;

	Connector unwrap() throws Exception;
}
