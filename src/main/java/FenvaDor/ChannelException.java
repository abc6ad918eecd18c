package FenvaDor;

/**
 * Failure of a framed connection or a message codec.
 */
public class ChannelException extends Exception {
    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(Throwable cause) {
        super(cause);
    }
}
