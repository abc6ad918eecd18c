/*
 * Exercises DatabaseAdapter against an in-memory SQLite database, using a two-column table t
 * declared in the fields. filled() builds the shared fixture: it creates t, inserts ids 1 to 3
 * through a batch and through a single statement, and registers t with addTransform so that later
 * rendering and queries refer to it. The tests then check dialect choice, cloning, quoted SQL
 * rendering of statements, filters, sorting, limits and grouping, and error text. Rows reach a
 * test only through listeners added before queryRows.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.*;
import org.junit.jupiter.api.Test;

class DatabaseAdapterTest {
    TableRef t = TableRef.named("t").build();
    ColumnRef id = new ColumnRef(t, "id", "INTEGER"), name = new ColumnRef(t, "name", "TEXT");

    /**
     * Wraps varargs in an ItemList, the collection type that the adapter's add and remove methods
     * take; List.of rejects null elements, so no null entry may be passed.
     */
    static <T> ItemList<T> items(T... values) {
        ItemList<T> list = new ItemList<>();
        list.addAll(List.of(values));
        return list;
    }

    DatabaseAdapter filled() throws Exception {
        DatabaseAdapter a = DatabaseAdapter.createDefault();
        a.execute(new DdlStatement(t, id, name));
        // Two parameter rows go in one batch and a third row goes in singly, so both insert paths
        // run; ids 1 and 2 carry the names b and a, so id order and name order differ.
        a.runBatch(new StatementBatch("INSERT INTO t VALUES (?, ?)", new Object[] {1, "b"}, new Object[] {2, "a"}));
        a.runStatement(new SqlStatement("INSERT INTO t VALUES (?, ?)", 3, "c"));
        a.addTransform(t);
        return a;
    }

    @Test
    void adapters() throws Exception {
        // Every dialect name tried, including an unknown one and null, gives the Sqlite adapter,
        // and each of them can run a script.
        for (String dialect : new String[] {"SQLite", "nosuch", null}) {
            DatabaseAdapter a = DatabaseAdapter.forDialect(dialect);
            assertEquals("Sqlite", a.getDialectName());
            a.runScript(new SqlScript("CREATE TABLE x (y)"));
        }
        // With null settings, create falls back to settings equal to DefaultSettings.create().
        assertEquals(DefaultSettings.create(), DatabaseAdapter.create(null).getConnectionSettings());
        ConnectionSettings s = new ConnectionSettings("jdbc:sqlite::memory:", null, null);
        // clone gives a distinct adapter that keeps the same ConnectionSettings instance, not a
        // copy.
        DatabaseAdapter a = DatabaseAdapter.create(s), b = (DatabaseAdapter) a.clone();
        assertNotSame(a, b);
        assertSame(s, b.getConnectionSettings());
    }

    @Test
    void definitionsAndChanges() throws Exception {
        DatabaseAdapter a = filled();
        assertEquals("CREATE TABLE \"t\" (\"id\" INTEGER, \"name\" TEXT)", a.renderStatement(new DdlStatement(t, id, name)));
        // Deleting ids 1 and 2 and adding id 4 leaves only the rows 3 'c' and 4 'd'.
        a.runScript(new SqlScript("DELETE FROM t WHERE id < 3; INSERT INTO t VALUES (4, 'd')"));
        ColumnRef label = new ColumnRef(t, "label", null);
        // The replacement column has no type; the query below returns the name data under the key
        // label.
        a.replaceColumn(name, label);
        List<Object> rows = new ArrayList<>();
        a.addListener(items(rows::add));
        a.queryRows(new Query(label));
        assertEquals("[{label=c}, {label=d}]", rows.toString());
    }

    @Test
    void queries() throws Exception {
        DatabaseAdapter a = filled();
        RowFilter small = new RowFilter(id, "<", 3), big = new RowFilter(id, ">", 1);
        // removeRowFilter gets a new RowFilter with the same fields as the third one, and the
        // rendered SQL keeps only the first two, so removal matches filters by equality rather
        // than by identity.
        a.addRowFilter(items(small, big, new RowFilter(id, "<", 0)));
        a.removeRowFilter(items(new RowFilter(id, "<", 0)));
        a.addSorter(items(new OrderItem(id, true)));
        QueryOptions one = new QueryOptions(1);
        a.setOptions(one);
        // Filters render in insertion order joined by AND with values as placeholders; the true
        // flag renders as DESC and QueryOptions(1) as LIMIT ?.
        String tail = " FROM \"t\" WHERE \"t\".\"id\" < ? AND \"t\".\"id\" > ? ORDER BY \"t\".\"id\" DESC LIMIT ?";
        assertEquals("SELECT *" + tail, a.render());
        assertEquals("SELECT \"t\".\"id\"" + tail, a.renderQuery(new Query(id)));
        // selectText renders only the filters passed to it, without the adapter's sort or limit.
        assertEquals("SELECT * FROM \"t\" WHERE \"t\".\"id\" > ?", a.selectText(items(big)));
        a.removeRowFilter(items(big));
        List<Object> rows = new ArrayList<>();
        a.addListener(items(rows::add));
        // Only id < 3 is left: ids 1 and 2 match, descending order puts 2 first, and the limit of
        // one keeps {id=2, name=a}.
        a.queryRows(new Query(id, name));
        assertEquals("[{id=2, name=a}]", rows.toString());
    }

    @Test
    void renderingPieces() throws Exception {
        DatabaseAdapter a = DatabaseAdapter.createDefault();
        assertEquals("\"t\".\"id\"", a.renderColumn(id));
        // A double quote inside an identifier is doubled within the quoted name.
        assertEquals("\"a\"\"b\"", a.renderTable(TableRef.named("a\"b").build()));
        assertEquals("\"t\".\"id\" = ?", a.renderExpression(new RowFilter(id, "=", 1)));
        assertEquals("?", a.renderValue(new ValueExpression(1)));
        // The true flag gives DESC; false gives no direction keyword.
        assertEquals("ORDER BY \"t\".\"id\" DESC, \"t\".\"name\"", a.renderOrder(items(new OrderItem(id, true), new OrderItem(name, false))));
        assertEquals("GROUP BY \"t\".\"id\", \"t\".\"name\"", a.renderGroup(items(id, name)));
    }

    @Test
    void errors() throws Exception {
        DatabaseAdapter a = filled();
        // A fresh fixture reports no warnings; the failing statement carries SQLite's own error
        // text in the SQLException message.
        assertEquals(0, a.getWarnings().length);
        assertTrue(assertThrows(SQLException.class, () -> a.runStatement(new SqlStatement("DELETE FROM nosuch")))
                .getMessage().contains("no such table"));
    }

    @Test
    void setExecutor() throws Exception {
        DatabaseAdapter a = filled();
        a.addRowFilter(items(new RowFilter(id, "=", 1)));
        // After setExecutor, render gives only "SELECT * FROM ", without the table or the filter
        // added before it.
        a.setExecutor(new SqlExecutor(a));
        assertEquals("SELECT * FROM ", a.render());
    }
}
