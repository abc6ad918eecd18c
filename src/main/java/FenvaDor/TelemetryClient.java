package FenvaDor;

/**
 * Receives the telemetry of connections.
 */
public interface TelemetryClient {
    void report(ConnectionProperties properties, int kind, int count);
}
