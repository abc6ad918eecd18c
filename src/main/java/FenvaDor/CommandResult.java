package FenvaDor;

import java.util.List;

/**
 * The result a bulk command gives back.
 */
public class CommandResult {
    public CommandResult(BulkCommand command, String name, boolean base, boolean flag, int[] columns, List<ParameterInfo> parameters) {
    }
}
