/*
 * Tests SystemQueryHandler answering metadata queries from an in-memory H2 database:
 * information_schema tables, schema-qualified shortcuts such as S2.TABLES, the user and grant
 * tables, and tables registered by name in the handlers map. A static session is shared, while
 * each test gets a fresh handler with its own credentials, registry and log. run() wraps SQL in a
 * request and returns its QueryResult, and column() picks one column out of the rows. Other tests
 * check WHERE filtering, success and failure logging, FROM-less queries, error codes and plain
 * requests.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.*;
import org.junit.jupiter.api.*;

class SystemQueryHandlerTest
{
	static ConnectionContext session;
	final CredentialStore credentials = new CredentialStore();
	/**
	 * Read by the handler at query time, so tests can register entries after construction; an
	 * entry put under MINE answers a query on mine.
	 */
	final Hashtable<String, RegisteredSystemTable> handlers = new Hashtable<>();
	final List<String> log = new ArrayList<>();
	SystemQueryHandler handler;

	@BeforeAll
	static void database() throws Exception
	{
		// An H2 in-memory database lives while a connection to it stays open, and this connection
		// is never closed.
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:system");
		// S1 holds A, B with a foreign key to A and an index, the view V and the function BITS; S2
		// holds only C.
		connection.createStatement().execute("CREATE SCHEMA S1; CREATE SCHEMA S2; CREATE TABLE S1.A(ID INT PRIMARY KEY);"
				+ "CREATE TABLE S1.B(ID INT PRIMARY KEY, A_ID INT REFERENCES S1.A(ID)); CREATE INDEX IX ON S1.B(A_ID);"
				+ "CREATE VIEW S1.V AS SELECT 1; CREATE TABLE S2.C(X INT); CREATE ALIAS S1.BITS FOR 'java.lang.Integer.bitCount'");
		session = new ConnectionContext(connection, new ConnectionProperties());
	}

	@BeforeEach
	void handler() throws Exception
	{
		// The log callback records level and text and ignores the id.
		handler = new SystemQueryHandler(session, credentials, new DataStore(session.getConnection()), handlers, "c", (level, id, text) -> log.add(level + " " + text));
		handler.setCatalog(new Catalog());
	}

	QueryResult run(String sql) throws Exception
	{
		return handler.executeWithResult(new SessionRequestContext(session, new Request(new ParsedStatement(sql))), null, 0);
	}

	List<Object> column(String sql, int index) throws Exception
	{
		return run(sql).rows.stream().map(row -> row.get(index)).toList();
	}

	@Test
	void informationSchemaTablesNarrowToTheNamedTable() throws Exception
	{
		// The table_name filter is written in lower case and still matches.
		String s1 = " WHERE TABLE_SCHEMA = 'S1'", b = s1 + " AND table_name = 'B'";
		assertEquals(List.of("A", "B", "V"), column("select * from information_schema.tables" + s1, 2));
		// S2.TABLES narrows to that schema, and bare names such as VIEWS and COLUMNS resolve as
		// information_schema tables.
		assertEquals(List.of("C"), column("SELECT * FROM S2.TABLES", 2));
		assertEquals(List.of("V"), column("SELECT * FROM VIEWS" + s1, 2));
		assertEquals(List.of("ID", "A_ID"), column("SELECT * FROM COLUMNS" + b, 3));
		assertTrue(column("SELECT * FROM STATISTICS" + b, 4).contains("IX"));
		// Index 7 is null for the primary key row and ID for the foreign key row.
		assertEquals(Arrays.asList(null, "ID"), column("SELECT * FROM KEY_COLUMN_USAGE" + b, 7));
		assertEquals(List.of("PRIMARY KEY", "FOREIGN KEY"), column("SELECT * FROM TABLE_CONSTRAINTS" + b, 3));
		assertEquals(List.of("BITS"), column("SELECT * FROM information_schema.ROUTINES", 3));
		// The function's parameter is reported under a generated name such as P1.
		assertTrue(column("SELECT * FROM PARAMETERS" + s1, 4).contains("P1"));
		assertTrue(column("SELECT * FROM CHARACTER_SETS", 0).contains("UTF-8"));
		QueryResult triggers = run("SELECT * FROM triggers");
		// triggers has six columns and no rows.
		assertTrue(triggers.columns.length == 6 && triggers.rows.isEmpty());
	}

	@Test
	void whereKeepsOnlyTheNamedRows() throws Exception
	{
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:shop");
		connection.createStatement().execute("CREATE SCHEMA SHOP; CREATE SCHEMA HR; CREATE SCHEMA S_OP; CREATE TABLE SHOP.T(X INT); CREATE VIEW SHOP.V AS SELECT 1;"
				+ "CREATE TABLE HR.EMP_ROLE(R INT); CREATE TABLE HR.EMPXROLE(Y INT); CREATE ALIAS SHOP.F FOR 'java.lang.Integer.bitCount';"
				+ "CREATE ALIAS HR.G FOR 'java.lang.Integer.bitCount'");
		// A null log callback is accepted.
		handler = new SystemQueryHandler(new ConnectionContext(connection, new ConnectionProperties()), credentials, new DataStore(connection), handlers, "c", null);
		handler.setCatalog(new Catalog());
		// Equality filters keep only exact matches: the underscore in EMP_ROLE and S_OP is not a
		// wildcard, so EMPXROLE and SHOP don't match.
		assertEquals(List.of("SHOP"), column("SELECT * FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'SHOP'", 1));
		assertEquals(List.of("F"), column("SELECT * FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA = 'SHOP'", 3));
		assertEquals(List.of("V"), column("SELECT * FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'SHOP' AND TABLE_TYPE = 'VIEW'", 2));
		assertEquals(List.of("R"), column("SELECT * FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'HR' AND TABLE_NAME = 'EMP_ROLE'", 3));
		assertEquals(List.of(), column("SELECT * FROM S_OP.TABLES", 2));
	}

	@Test
	void userAndDbShowAllowedGrants() throws Exception
	{
		credentials.users.addAll(List.of("ann", "bob"));
		// Of three grants, only the one with both flags false shows up in DB, as (S1, ann).
		credentials.grants.addAll(List.of(new CredentialStore.Grant("ann", "S1", false, false), new CredentialStore.Grant("bob", "S1", true, false),
				new CredentialStore.Grant("ann", "S2", false, true)));
		// user lists every user in insertion order.
		assertEquals(List.of("ann", "bob"), column("SELECT * FROM mysql.user", 0));
		assertEquals(List.of(List.of("S1", "ann")), run("SELECT * FROM DB").rows);
	}

	@Test
	void registeredTableAnswersAndIsLogged() throws Exception
	{
		ColumnValue[] columns = { ColumnFactory.create(Types.VARCHAR, 9, 0, "N", null, null) };
		handlers.put("MINE", new RegisteredSystemTable(columns, new Object[] { "x" }, new Object[] { "y" }));
		assertEquals(List.of("x", "y"), column("SELECT * FROM mine", 0));
		// Success is logged at level 2 with the number of rows and the elapsed milliseconds.
		assertTrue(log.get(0).matches("2 The system query \\[SELECT \\* FROM mine] was successful: 2 affected results \\(\\d+ ms\\)."));
		RuntimeException broken = new IllegalStateException("bad");
		handlers.put("BAD", new RegisteredSystemTable(columns) {
			@Override
			protected void fill()
			{
				throw broken;
			}
		});
		// The exception thrown from fill comes out unchanged and is logged at level 0 with its
		// message and class.
		assertSame(broken, assertThrows(RuntimeException.class, () -> run("SELECT * FROM BAD")));
		assertEquals("0 The system query [SELECT * FROM BAD] failed. Error: bad - java.lang.IllegalStateException.", log.get(1));
	}

	@Test
	void queryWithoutFromRunsOnTheSession() throws Exception
	{
		// With no FROM clause the query runs on the session and returns its rows.
		assertEquals(List.of(List.of(2)), run("SELECT 1 + 1").rows);
	}

	@Test
	void unknownTableFailsAndNoQueryGivesNoColumns() throws Exception
	{
		SQLException error = assertThrows(SQLException.class, () -> run("SELECT * FROM NOPE"));
		assertEquals(393220, error.getErrorCode());
		assertEquals("The SQL statement 'SELECT * FROM NOPE' is not supported.", error.getMessage());
		// A statement without a result set gives a QueryResult with zero columns.
		assertEquals(0, run("DELETE FROM S2.C").columns.length);
	}

	@Test
	void requestsRunOnTheSession() throws Exception
	{
		assertEquals(1, handler.execute(new Request(new ParsedStatement("INSERT INTO S2.C VALUES (5)"))).result.getAffectedCount());
		assertEquals(List.of(List.of(5)), handler.query(new Request(new ParsedStatement("SELECT X FROM S2.C"))).result.rows);
		// Asking with a column name gives entries with a position, 3 for table_name; S1.TABLES
		// without a column gives none.
		assertEquals(3, handler.getFunctions(null, "information_schema", "tables", "table_name")[0].position);
		assertEquals(0, handler.getFunctions(null, "S1", "TABLES", null).length);
	}
}
