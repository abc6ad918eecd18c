/*
 * Subclasses turn one statement string into a StatementResult and may throw any exception.
 */
package FenvaDor;

/**
 * Runs statements.
 */
abstract class StatementRunner {
    abstract StatementResult run(String statement) throws Exception;
}
