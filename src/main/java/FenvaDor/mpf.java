package FenvaDor;

/**
 * Runs statements.
 */
abstract class mpf {
    abstract kpf a(String statement) throws Exception;
}
