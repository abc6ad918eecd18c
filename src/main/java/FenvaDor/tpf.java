package FenvaDor;

/**
 * Where a slice stages its rows: g() the shared staging prefix is loaded, n() bucket, o() folder.
 */
interface tpf {
    boolean g();

    String n();

    String o();

    boolean p();

    BulkCommand getCommand();
}
