/*
 * Holds a table name created through named; build returns the same instance, so named(x).build()
 * is the very object named(x) made.
 */
package FenvaDor;

/**
 * A table named in a statement.
 */
public class TableRef {
    private final String name;

    private TableRef(String name) {
        this.name = name;
    }

    public static TableRef named(String name) {
        return new TableRef(name);
    }

    public TableRef build() {
        return this;
    }

    public String getName() {
        return name;
    }
}
