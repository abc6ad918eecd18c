package FenvaDor;

/**
 * SQL text and the values of its parameters.
 */
public record SqlStatement(String sql, Object... values) {
}
