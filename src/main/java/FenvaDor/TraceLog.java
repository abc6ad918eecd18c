package FenvaDor;

/**
 * A trace handler that also logs the bytes a connection sends and receives.
 */
public interface TraceLog extends TraceHandler {
    void setTrace(TraceSettings trace);

    void setSchema(String schema);

    void logBytes(byte[] bytes, int offset, int length);
}
