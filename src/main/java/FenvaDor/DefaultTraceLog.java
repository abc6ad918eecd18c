package FenvaDor;

import java.util.HexFormat;

/**
 * Writes messages and bytes (in hex) to the trace once one is set, each line after the schema when one is set.
 */
class DefaultTraceLog implements TraceLog {
    private TraceSettings trace;
    private String schema;

    public void setTrace(TraceSettings trace) {
        this.trace = trace;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void logBytes(byte[] bytes, int offset, int length) {
        print(HexFormat.ofDelimiter(" ").formatHex(bytes, offset, offset + length));
    }

    public void writeMessage(int code, String first, String second, String third) {
        print(code + " " + first + " " + second + " " + third);
    }

    private void print(String text) {
        if (trace != null) trace.out.println(schema == null ? text : schema + ": " + text);
    }
}
