package FenvaDor;

/**
 * A condition that compares a column with a value.
 */
public record RowFilter(ColumnRef column, String operator, Object value) implements Expression {
}
