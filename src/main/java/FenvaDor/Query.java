package FenvaDor;

/**
 * The columns a query selects (all when none are given).
 */
public record Query(ColumnRef... columns) {
}
