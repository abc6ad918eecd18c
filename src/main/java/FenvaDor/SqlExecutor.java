/*
 * Builds SQL text from the tables, row filters, sort items and limit collected on the executor,
 * and runs it over one JDBC connection opened on first use; DDL, batches, scripts and single
 * statements run the same way. Query rendering and value binding follow one order: filter values
 * fill the WHERE placeholders first, and the limit fills the last one. After each run, that
 * statement's warnings replace the stored ones. Query rows reach the listeners as maps from column
 * label to value.
 */
package FenvaDor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Renders and runs the statements of a {@link DatabaseAdapter} on its database through JDBC.
 */
public class SqlExecutor {
    /** A dialect the executor knows. */
    public enum Dialect {
        SQLITE;

        public DatabaseAdapter newAdapter() throws Exception {
            return DatabaseAdapter.create(null);
        }
    }

    /** The dialects by upper-case name. */
    public static final Map<String, Dialect> DIALECTS = Map.of(Dialect.SQLITE.name(), Dialect.SQLITE);

    private final DatabaseAdapter adapter;
    private final ItemList<SqlListener> listeners = new ItemList<>();
    private final ItemList<TableRef> tables = new ItemList<>();
    private final ItemList<RowFilter> filters = new ItemList<>();
    private final ItemList<OrderItem> sorters = new ItemList<>();
    private QueryOptions options;
    private String[] warnings = new String[0];
    /**
     * Opened lazily by connection() and shared by every later run.
     */
    private Connection connection;

    public SqlExecutor(DatabaseAdapter adapter) {
        this.adapter = adapter;
    }

    /** Opens the connection on first use, when the adapter's settings are known. */
    private Connection connection() throws SQLException {
        // The adapter's settings are read only when the first statement runs, not at construction.
        if (connection == null) {
            ConnectionSettings settings = adapter.getConnectionSettings();
            connection = DriverManager.getConnection(settings.url(), settings.user(), settings.password());
        }
        return connection;
    }

    public void addListener(ItemList<SqlListener> listener) {
        listeners.addAll(listener);
    }

    public void execute(DdlStatement statement) throws SQLException {
        run(renderStatement(statement));
    }

    /**
     * Each row is bound to the same prepared SQL, and all rows go out in one executeBatch; each
     * row's values fill the placeholders starting from the first.
     */
    public void runBatch(StatementBatch batch) throws SQLException {
        try (PreparedStatement statement = connection().prepareStatement(batch.sql())) {
            for (Object[] row : batch.rows()) {
                bind(statement, row).addBatch();
            }
            statement.executeBatch();
            report(statement);
        }
    }

    public void runScript(SqlScript script) throws SQLException {
        run(script.text());
    }

    public void runStatement(SqlStatement ps) throws SQLException {
        try (PreparedStatement statement = bind(connection().prepareStatement(ps.sql()), ps.values())) {
            statement.execute();
            report(statement);
        }
    }

    /**
     * Only the old column's table is used; the new column supplies just its name. For example, t.a
     * to b renders ALTER TABLE "t" RENAME COLUMN "a" TO "b".
     */
    public void replaceColumn(ColumnRef oldColumn, ColumnRef newColumn) throws SQLException {
        run("ALTER TABLE " + renderTable(oldColumn.table()) + " RENAME COLUMN " + quote(oldColumn.name())
                + " TO " + quote(newColumn.name()));
    }

    /** Runs the current statement with the query's columns and hands each row to the listeners. */
    public void queryRows(Query query) throws SQLException {
        // Values are collected in renderQuery's placeholder order: one per filter in WHERE, then
        // the limit; columns and sort items add no placeholders. For example, filter "x" = ? with
        // value 5 and limit 10 bind 5 then 10 to SELECT * FROM "t" WHERE "x" = ? LIMIT ?.
        List<Object> values = new ArrayList<>();
        filters.forEach(filter -> values.add(filter.value()));
        if (limited()) {
            values.add(options.limit());
        }
        try (PreparedStatement statement = bind(connection().prepareStatement(renderQuery(query)), values.toArray());
                ResultSet rows = statement.executeQuery()) {
            ResultSetMetaData meta = rows.getMetaData();
            while (rows.next()) {
                // A new LinkedHashMap per row keeps the result's column order; when two columns
                // share a label, only the later value remains.
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i), rows.getObject(i));
                }
                for (SqlListener listener : listeners) {
                    listener.onRow(row);
                }
            }
            report(statement);
        }
    }

    public void addRowFilter(ItemList<RowFilter> filter) {
        filters.addAll(filter);
    }

    /**
     * Filters are removed by record equality, so any filter with the same column, operator and
     * value as an added one is dropped.
     */
    public void removeRowFilter(ItemList<RowFilter> filter) {
        filters.removeAll(filter);
    }

    public void addSorter(ItemList<OrderItem> sorter) {
        sorters.addAll(sorter);
    }

    /**
     * Each table added becomes one more entry in the comma-separated FROM list.
     */
    public void addTransform(TableRef table) {
        tables.add(table);
    }

    public void setOptions(QueryOptions options) {
        this.options = options;
    }

    public QueryOptions getOptions() {
        return options;
    }

    /** The SELECT of the current tables with only the given filters. */
    public String selectText(List<RowFilter> query) {
        // Uses only the filters passed in, with no ORDER BY or LIMIT; the caller binds one value
        // per filter, in list order.
        return "SELECT * FROM " + from() + list(" WHERE ", query, " AND ");
    }

    public String renderQuery(Query query) {
        // A query with no columns selects *.
        String columns = query.columns().length == 0 ? "*" : list("", Arrays.asList(query.columns()), ", ");
        return "SELECT " + columns + " FROM " + from() + list(" WHERE ", filters, " AND ")
                + list(" ORDER BY ", sorters, ", ") + (limited() ? " LIMIT ?" : "");
    }

    public String renderColumn(ColumnRef column) {
        return renderExpression(column);
    }

    public String renderTable(TableRef table) {
        return quote(table.getName());
    }

    public String renderExpression(Expression expression) {
        // A column with a table renders as "t"."c", and one without a table as "c".
        if (expression instanceof ColumnRef column) {
            return (column.table() == null ? "" : renderTable(column.table()) + ".") + quote(column.name());
        }
        if (expression instanceof RowFilter filter) {
            return renderExpression(filter.column()) + " " + filter.operator() + " ?";
        }
        if (expression instanceof OrderItem item) {
            return renderExpression(item.column()) + (item.descending() ? " DESC" : "");
        }
        // Any other expression is cast to ValueExpression and renders as a placeholder; an
        // expression of another type throws ClassCastException.
        return renderValue((ValueExpression) expression);
    }

    public String renderValue(ValueExpression value) {
        return "?";
    }

    /**
     * Unlike renderQuery, the keyword has no leading space here, and the result is empty when
     * there are no items.
     */
    public String renderOrder(List<OrderItem> sort) {
        return list("ORDER BY ", sort, ", ");
    }

    public String renderGroup(List<ColumnRef> groups) {
        return list("GROUP BY ", groups, ", ");
    }

    public String render() {
        return renderQuery(new Query());
    }

    public String renderStatement(DdlStatement statement) {
        // With no columns the joiner still gives " ()", because no empty value is set. For
        // example, columns a INT and b TEXT give CREATE TABLE "t" ("a" INT, "b" TEXT).
        StringJoiner columns = new StringJoiner(", ", " (", ")");
        for (ColumnRef column : statement.columns()) {
            columns.add(quote(column.name()) + " " + column.type());
        }
        return "CREATE TABLE " + renderTable(statement.table()) + columns;
    }

    public String[] getWarnings() {
        return warnings;
    }

    private boolean limited() {
        // Null options, or a limit of zero or less, add neither a LIMIT clause nor a bound value.
        return options != null && options.limit() > 0;
    }

    private String from() {
        StringJoiner from = new StringJoiner(", ");
        // With no tables, nothing follows FROM.
        tables.forEach(table -> from.add(renderTable(table)));
        return from.toString();
    }

    /** The keyword and the items joined by the separator, or nothing when there are no items. */
    private String list(String keyword, List<? extends Expression> items, String separator) {
        // The empty value drops the keyword when there are no items, so no filters means no WHERE
        // clause.
        StringJoiner joiner = new StringJoiner(separator, keyword, "").setEmptyValue("");
        items.forEach(item -> joiner.add(renderExpression(item)));
        return joiner.toString();
    }

    private static String quote(String name) {
        // Each embedded quote is doubled, so my"col becomes "my""col".
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static PreparedStatement bind(PreparedStatement statement, Object[] values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            // JDBC parameter indexes start at 1, so value i fills placeholder i + 1.
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    private void run(String sql) throws SQLException {
        try (Statement statement = connection().createStatement()) {
            // executeUpdate serves DDL, renames and scripts alike; the update count is not kept.
            statement.executeUpdate(sql);
            report(statement);
        }
    }

    /** Keeps the warnings of the last run. */
    private void report(Statement statement) throws SQLException {
        ItemList<String> messages = new ItemList<>();
        for (SQLWarning warning = statement.getWarnings(); warning != null; warning = warning.getNextWarning()) {
            messages.add(warning.getMessage());
        }
        // Replaces the stored warnings rather than adding to them: a run with no warnings leaves
        // an empty array, and a run that throws before this keeps the earlier warnings.
        warnings = messages.toArray(new String[0]);
    }
}
