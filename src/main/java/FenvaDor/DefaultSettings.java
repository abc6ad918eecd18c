package FenvaDor;

/**
 * The settings used when the caller gives none: SQLite in memory.
 */
public final class DefaultSettings {
    private DefaultSettings() {
    }

    public static ConnectionSettings create() {
        return new ConnectionSettings("jdbc:sqlite::memory:", null, null);
    }
}
