package FenvaDor;

/**
 * SQL text run once for each row of parameter values.
 */
public record StatementBatch(String sql, Object[]... rows) {
}
