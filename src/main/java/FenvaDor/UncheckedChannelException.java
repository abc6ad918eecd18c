/*
 * Wraps a ChannelException as the cause of an unchecked exception.
 */
package FenvaDor;

/**
 * Unchecked form of ChannelException.
 */
public class UncheckedChannelException extends RuntimeException {
    public UncheckedChannelException(ChannelException cause) {
        super(cause);
    }
}
