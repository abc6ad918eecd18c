package FenvaDor;

/**
 * The JDBC URL and login of a database.
 */
public record ConnectionSettings(String url, String user, String password) {
}
