package FenvaDor;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the rows into S3StagingCopy slices 1, 2, ... and gives back their COPY statements (only the first when all
 * slices load through one COPY). A stop gives back the statements built so far.
 */
class StagingRowWriter extends RowWriter {
    @Override
    public List<String> write(PreparedCommand command, List<List<Object>> rows, LoadProgress progress) throws Exception {
        List<String> statements = new ArrayList<>();
        for (int sliceNo = 1; !rows.isEmpty(); sliceNo++) {
            S3StagingCopy slice = new S3StagingCopy(sliceNo, rows, command.command, null, progress);
            if (sliceNo == 1 || !command.command.isSingleCopy()) {
                statements.add(slice.statement.toString());
            }
            if (progress.isStopped()) {
                break;
            }
        }
        return statements;
    }
}
