/*
 * Column handler that reports ColumnKind.TEXT as its kind.
 */
package FenvaDor;

public class TextColumnHandler extends ColumnHandler {
    @Override
    public ColumnKind getKind() {
        return ColumnKind.TEXT;
    }
}
