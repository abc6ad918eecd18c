/*
 * Column handler whose only member reports the BINARY kind.
 */
package FenvaDor;

public class BinaryColumnHandler extends ColumnHandler {
    @Override
    public ColumnKind getKind() {
        return ColumnKind.BINARY;
    }
}
