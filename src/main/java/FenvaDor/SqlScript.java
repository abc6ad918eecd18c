package FenvaDor;

/**
 * SQL statements run as written.
 */
public record SqlScript(String text) {
}
