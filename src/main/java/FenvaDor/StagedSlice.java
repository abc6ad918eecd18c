package FenvaDor;

/**
 * Where a slice stages its rows: whether it is staged as a single file, the bucket, the folder.
 */
interface StagedSlice {
    boolean isSingleFile();

    String getBucketName();

    String getKeyPrefix();

    boolean p();

    BulkCommand getCommand();
}
