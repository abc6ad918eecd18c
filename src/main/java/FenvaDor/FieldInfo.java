/*
 * Mutable record of one field's name, position, length, scale, type code, flags and nullability.
 */
package FenvaDor;

public final class FieldInfo {
    public String name;
    public int position;
    public int length;
    public int scale;
    public int typeCode;
    public int flags;
    public boolean nullable;
}
