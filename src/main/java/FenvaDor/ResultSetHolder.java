/*
 * CommandResult for a BulkCommand that always passes true as the third base constructor argument.
 */
package FenvaDor;

import java.util.List;

class ResultSetHolder extends CommandResult {
    public ResultSetHolder(BulkCommand command, String name, boolean flag, int[] columns, List<ParameterInfo> parameters) {
        super(command, name, true, flag, columns, parameters);
    }
}
