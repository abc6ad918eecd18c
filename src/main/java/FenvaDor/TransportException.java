package FenvaDor;

/**
 * A transport could not connect, send or receive.
 */
public class TransportException extends RuntimeException {
    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
