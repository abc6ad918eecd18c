package FenvaDor;

/**
 * The columns a ColumnProcessor reads (source) and writes (result).
 */
class ColumnBatch {
    ColumnValue[] source;
    ColumnValue[] result;
}
