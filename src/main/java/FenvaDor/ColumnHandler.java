package FenvaDor;

/**
 * Handles the values of one column kind.
 */
public abstract class ColumnHandler {
    public abstract ColumnKind getKind();
}
