package FenvaDor;

/**
 * Makes ColumnValue objects.
 */
public class ColumnFactory {
    /**
     * @param original the column the new one is derived from, or null
     */
    public static ColumnValue create(int type, int length, int scale, String name, String alias, ColumnValue original) {
        return new ColumnValue(name, alias, type, length, scale);
    }

    public static ColumnValue[] fromInfos(FieldInfo[] infos) {
        ColumnValue[] columns = new ColumnValue[infos.length];
        for (int i = 0; i < infos.length; i++) {
            columns[i] = create(infos[i].typeCode, infos[i].length, infos[i].scale, infos[i].name, null, null);
        }
        return columns;
    }
}
