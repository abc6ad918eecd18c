package FenvaDor;

import java.util.List;

/**
 * Writes rows for a prepared command, taking them from the list, and gives back the statements that load them.
 */
public abstract class RowWriter {
    public abstract List<String> write(PreparedCommand command, List<List<Object>> rows, LoadProgress progress) throws Exception;
}
