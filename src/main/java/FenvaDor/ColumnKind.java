package FenvaDor;

/**
 * The kind of a column's values; a column class byte is the kind's ordinal.
 */
public enum ColumnKind {
    TEXT, BINARY;

    public boolean matches(byte colCls) {
        return colCls == ordinal();
    }

    public boolean is(ColumnKind kind) {
        return this == kind;
    }
}
