package FenvaDor;

/**
 * The JDBC URL and login of a database.
 */
public record ConnectionSettings(String url, String user, String password) {
    /**
     * Copies the session's proxy settings into the parameters of an AWS request.
     */
    static void apply(ParameterSet params, Session session) {
        params.set("ProxyHost", session.getProperty("ProxyHost"));
        params.set("ProxyPort", session.getProperty("ProxyPort"));
    }
}
