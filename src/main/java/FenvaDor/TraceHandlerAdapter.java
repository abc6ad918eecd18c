package FenvaDor;

/**
 * Hands each message to the caller's handler and to the log.
 */
class TraceHandlerAdapter implements TraceHandler {
    private final TraceHandler handler;
    private final TraceLog log;

    TraceHandlerAdapter(TraceHandler handler, TraceLog log) {
        this.handler = handler;
        this.log = log;
    }

    public void writeMessage(int code, String first, String second, String third) {
        handler.writeMessage(code, first, second, third);
        log.writeMessage(code, first, second, third);
    }
}
