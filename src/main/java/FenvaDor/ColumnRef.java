package FenvaDor;

/**
 * A column of a table; the type is used where the column is defined.
 */
public record ColumnRef(TableRef table, String name, String type) implements Expression {
}
