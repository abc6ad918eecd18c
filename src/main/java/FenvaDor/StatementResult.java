package FenvaDor;

/**
 * What running a statement gives back.
 */
class StatementResult {
}
