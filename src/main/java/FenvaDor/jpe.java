package FenvaDor;

/**
 * Unchecked form of ima.
 */
public class jpe extends RuntimeException {
    public jpe(ima cause) {
        super(cause);
    }
}
