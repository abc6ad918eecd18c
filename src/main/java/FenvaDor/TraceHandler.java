package FenvaDor;

/**
 * Receives the messages of a transport.
 */
public interface TraceHandler {
    void writeMessage(int code, String first, String second, String third);
}
