package FenvaDor;

import java.io.PrintStream;

/**
 * Where a trace is written.
 */
public class TraceSettings {
    final PrintStream out;

    public TraceSettings(PrintStream out) {
        this.out = out;
    }
}
