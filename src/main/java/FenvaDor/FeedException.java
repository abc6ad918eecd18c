package FenvaDor;

/** A failed option request or reset. */
public class FeedException extends Exception {
}
