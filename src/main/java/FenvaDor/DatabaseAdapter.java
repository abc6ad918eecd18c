package FenvaDor;

/**
 * Base class for SQL dialect adapters. Execution and rendering of statements are delegated
 * to a {@link SqlExecutor}.
 */
public abstract class DatabaseAdapter {
    private ConnectionSettings settings;
    /**
     * This initializer runs before the constructor body, so the executor is built while settings
     * is still null.
     */
    private SqlExecutor executor = new SqlExecutor(this);


    protected DatabaseAdapter(ConnectionSettings connectionSettings) {
        this.settings = connectionSettings;
    }

    /**
     * Returns the name of this dialect.
     *
     * @return String Dialect Name
     */
    public String getDialectName() {
        // This always returns "Sqlite" unless a subclass overrides it.
        return "Sqlite";
    }

    /**
     * Creates an adapter for the Sqlite dialect.
     *
     * @return DatabaseAdapter a new adapter instance
     */
    public static DatabaseAdapter createDefault() throws Exception {
        return forDialect("Sqlite");
    }

    /**
     * Creates the adapter registered for the given dialect name.
     * <p>
     * Unknown or null names fall back to the Sqlite dialect.
     * </p>
     *
     * @param dialectName The dialect chosen by the user.
     * @return DatabaseAdapter the adapter for the dialect
     */
    public static DatabaseAdapter forDialect(String dialectName) throws Exception {
        // Lookup uses the upper-cased name, for example "postgres" becomes "POSTGRES". Null
        // becomes an empty string and falls back.
        String dName = dialectName != null ? dialectName.toUpperCase() : "";
        // Each call builds a new adapter through the registered entry.
        if (SqlExecutor.DIALECTS.containsKey(dName)) return SqlExecutor.DIALECTS.get(dName).newAdapter();
        return forDialect("Sqlite");
    }

    /**
     * Creates the standard adapter for the given settings; default settings are used when none are given.
     *
     * @param connectionSettings Connection Settings, which are set by the user.
     * @return DatabaseAdapter an instance of our Database Adapter
     */
    public static DatabaseAdapter create(ConnectionSettings connectionSettings) throws Exception {
        if (null == connectionSettings)
            connectionSettings = DefaultSettings.create();
        // This always builds a StandardAdapter, whatever the dialect.
        return new StandardAdapter(connectionSettings);
    }

    /**
     * Replaces the executor used by this adapter.
     *
     * @param executor the new executor
     */
    public void setExecutor(SqlExecutor executor) {
        // Nothing is copied from the previous executor, including listeners, filters, sorters and
        // options.
        this.executor = executor;
    }

    /**
     * Adds listeners to the executor.
     *
     * @param listener the listeners to add
     */
    public void addListener(ItemList<SqlListener> listener) {
        this.executor.addListener(listener);
    }

    /**
     * Executes a data definition statement.
     *
     * @param statement the statement to execute
     */
    public void execute(DdlStatement statement) throws Exception {
        this.executor.execute(statement);
    }

    /**
     * Executes a batch of statements.
     *
     * @param batch the batch to execute
     */
    public void runBatch(StatementBatch batch) throws Exception {
        this.executor.runBatch(batch);
    }

    /**
     * Executes a script.
     *
     * @param script the script to execute
     */
    public void runScript(SqlScript script) throws Exception {
        this.executor.runScript(script);
    }


    /**
     * Executes a statement.
     *
     * @param statement the statement to execute
     */
    public void runStatement(SqlStatement statement) throws Exception {
        this.executor.runStatement(statement);
    }

    public void replaceColumn(ColumnRef oldColumn, ColumnRef newColumn) throws Exception {
        this.executor.replaceColumn(oldColumn, newColumn);
    }

    /**
     * Runs a query.
     *
     * @param query query settings
     */
    public void queryRows(Query query) throws Exception {
        this.executor.queryRows(query);
    }

    /**
     * Adds row filters.
     *
     * @param filter the filters to add
     */
    public void addRowFilter(ItemList<RowFilter> filter) throws Exception {
        this.executor.addRowFilter(filter);
    }

    /**
     * Removes row filters.
     *
     * @param filter the filters to remove
     */
    public void removeRowFilter(ItemList<RowFilter> filter) throws Exception {
        this.executor.removeRowFilter(filter);
    }

    /**
     * Adds sorters.
     *
     * @param sorter the sorters to add
     */
    public void addSorter(ItemList<OrderItem> sorter) throws Exception {
        this.executor.addSorter(sorter);
    }

    /**
     * Adds a table to the executor.
     *
     * @param table the table to add
     */
    public void addTransform(TableRef table) throws Exception {
        this.executor.addTransform(table);
    }

    /**
     * Sets the options used by the executor.
     *
     * @param options the options
     */
    public void setOptions(QueryOptions options) {
        this.executor.setOptions(options);
    }

    /**
     * Returns the options used by the executor.
     *
     * @return options
     */
    public QueryOptions getOptions() {
        return this.executor.getOptions();
    }

    /**
     * Returns the select text for the given filters.
     *
     * @param query the filters
     * @return the select text
     */
    public String selectText(ItemList<RowFilter> query) throws Exception {
        return this.executor.selectText(query);
    }

    /**
     * Renders a query as SQL text.
     *
     * @param query the query to be rendered
     * @return a generated SQL statement
     */
    public String renderQuery(Query query) throws Exception {
        return this.executor.renderQuery(query);
    }

    /**
     * Renders the SQL text for a column.
     *
     * @param column Column to have SQL text generated
     * @return SQL text of the column
     */
    public String renderColumn(ColumnRef column) throws Exception {
        return this.executor.renderColumn(column);
    }

    /**
     * Renders the SQL text for a table.
     *
     * @param table Table to render
     * @return SQL text of the table
     */
    public String renderTable(TableRef table) throws Exception {
        return this.executor.renderTable(table);
    }

    /**
     * Renders the SQL text for an expression.
     *
     * @param expression the expression to render
     * @return the SQL text
     */
    public String renderExpression(Expression expression) throws Exception {
        return this.executor.renderExpression(expression);
    }

    /**
     * Renders the SQL text for a value.
     *
     * @param value the value to render
     * @return the SQL text
     */
    public String renderValue(ValueExpression value) throws Exception {
        return this.executor.renderValue(value);
    }

    /**
     * Renders an order by clause.
     *
     * @param sort the list of orders
     * @return the clause text
     */
    public String renderOrder(ItemList<OrderItem> sort) throws Exception {
        return this.executor.renderOrder(sort);
    }

    /**
     * Renders a group by clause.
     *
     * @param groups the list of group columns
     * @return the group by clause text
     */
    public String renderGroup(ItemList<ColumnRef> groups) throws Exception {
        return this.executor.renderGroup(groups);
    }

    /**
     * Renders the current statement as SQL text.
     *
     * @return a generated SQL statement
     */
    public String render() throws Exception {
        return this.executor.render();
    }

    /**
     * Renders a data definition statement as SQL text.
     *
     * @param statement the statement to render
     * @return the SQL text
     */
    public String renderStatement(DdlStatement statement) throws Exception {
        return this.executor.renderStatement(statement);
    }

    /**
     * Returns the warnings reported by the executor.
     *
     * @return the warnings
     */
    public String[] getWarnings() {
        return this.executor.getWarnings();
    }

    /**
     * Returns the connection settings of this adapter.
     *
     * @return the connection settings
     */
    public ConnectionSettings getConnectionSettings() {
        return this.settings;
    }

    /**
     * Creates a copy of this adapter.
     *
     * @return DatabaseAdapter the copy
     */
    public abstract DatabaseAdapter duplicate();

    /**
     * Returns {@link #duplicate()}.
     *
     * @return object
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        // Copying goes through duplicate instead of super.clone, so no CloneNotSupportedException
        // arises here.
        return this.duplicate();
    }
}
