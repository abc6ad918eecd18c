/*
 * Concrete DatabaseAdapter whose duplicate builds a new StandardAdapter over the same connection
 * settings object.
 */
package FenvaDor;

/**
 * The adapter built for every dialect.
 */
public class StandardAdapter extends DatabaseAdapter {
    public StandardAdapter(ConnectionSettings connectionSettings) {
        super(connectionSettings);
    }

    @Override
    public DatabaseAdapter duplicate() {
        return new StandardAdapter(getConnectionSettings());
    }
}
