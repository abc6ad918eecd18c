package FenvaDor;

/**
 * A CREATE TABLE statement: the table and its columns with their types.
 */
public record DdlStatement(TableRef table, ColumnRef... columns) {
}
