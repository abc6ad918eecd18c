package FenvaDor;

/**
 * A column to sort by.
 */
public record OrderItem(ColumnRef column, boolean descending) implements Expression {
}
