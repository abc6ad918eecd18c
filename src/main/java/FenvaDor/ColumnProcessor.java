package FenvaDor;

/**
 * Turns a batch's source columns into its result columns.
 */
interface ColumnProcessor {
    void process(ColumnBatch batch) throws Exception;
}
