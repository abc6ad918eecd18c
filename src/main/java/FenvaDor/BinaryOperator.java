package FenvaDor;

/**
 * The operator of a binary operation.
 */
enum BinaryOperator {
    CONCAT, ADD
}
