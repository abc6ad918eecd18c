/*
 * Column processor that fills batch.result from batch.source. It can shorten each column's name,
 * rename it by a pattern, or do both. With no limit, no trimming and no pattern, the result is the
 * source array itself. Otherwise each column is rebuilt through ColumnFactory with the new name.
 */
package FenvaDor;

import java.util.Hashtable;

class ValueTransformer implements ColumnProcessor {
    private int limit = 0;
    private boolean trimmed = false;
    private String pattern = null;


    public ValueTransformer() {
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTrimmed(boolean trimmed) {
        this.trimmed = trimmed;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public void process(ColumnBatch batch) throws Exception {
        // Shortening applies when either a positive limit or trimming is set.
        boolean shorten = (this.limit > 0) || (this.trimmed);
        boolean rename = !StringUtils.isEmpty(this.pattern);

        if ((!shorten) && (!rename)) {
            batch.result = batch.source;
        } else {
            int count = batch.source.length;

            batch.result = new ColumnValue[count];

            NamePattern renamer = null;
            Hashtable usedNames = null;
            TableRef table = null;
            for (int j = 0; j < count; j++) {
                ColumnValue column = batch.source[j];

                String name = column.getAlias() == null ? column.getName() : column.getAlias();

                if (shorten) {
                    // The name table, the empty-named table reference and the renamer are built on
                    // first use and then shared across all columns of the batch.
                    if (usedNames == null) {
                        usedNames = new Hashtable();
                    }
                    if (table == null) {
                        table = TableRef.named("").build();
                    }
                    // usedNames holds every name produced so far in this batch, keyed by the table
                    // name and the normalized name in brackets.
                    name = NameShortener.shorten(usedNames, table, name, this.limit, this.trimmed);

                    usedNames.put(table.getName() + "[" + StringUtils.normalize(name) + "]", name);
                }

                if (rename) {
                    if (renamer == null) {
                        renamer = new NamePattern(this.pattern);
                    }
                    // Renaming runs after shortening, so the pattern works on the shortened name.
                    name = renamer.apply(name);
                }

                // The column's original name is passed along with the computed name, and its type
                // code, length and scale are kept.
                batch.result[j] =
                        ColumnFactory.create(column.getTypeCode(), column.getLength(), column.getScale(), column.getName(), name, column);
            }
        }


    }

}
