package FenvaDor;

/**
 * Failure of a framed connection or a message codec.
 */
public class ima extends Exception {
    public ima(String message) {
        super(message);
    }

    public ima(Throwable cause) {
        super(cause);
    }
}
