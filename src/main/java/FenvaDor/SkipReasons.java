package FenvaDor;

/**
 * Why rows were skipped.
 */
class SkipReasons {
}
