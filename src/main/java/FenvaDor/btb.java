package FenvaDor;

/**
 * The operator of a binary operation.
 */
enum btb {
    CONCAT, ADD
}
