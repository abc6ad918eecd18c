package FenvaDor;

/**
 * Options of a query: the most rows it returns (0 for no limit).
 */
public record QueryOptions(int limit) {
}
