package FenvaDor;

/**
 * Metadata of a result column: its name, the alias it is shown under, its java.sql.Types code,
 * length and scale.
 */
public class ColumnValue {
    private final String name;
    private final String alias;
    private final int typeCode;
    private final int length;
    private final int scale;

    ColumnValue(String name, String alias, int typeCode, int length, int scale) {
        this.name = name;
        this.alias = alias;
        this.typeCode = typeCode;
        this.length = length;
        this.scale = scale;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public int getLength() {
        return length;
    }

    public int getScale() {
        return scale;
    }
}
