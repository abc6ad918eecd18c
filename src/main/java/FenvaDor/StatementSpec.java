package FenvaDor;

/**
 * The statement a bulk command loads rows for: its target table.
 */
public class StatementSpec {
    final String table;

    public StatementSpec(String table) {
        this.table = table;
    }
}
