package FenvaDor;

/**
 * Receives the bytes that arrive on a socket transport.
 */
public interface SocketListener {
    void received(byte[] bytes, int offset, int length);
}
