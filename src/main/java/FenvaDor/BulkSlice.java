package FenvaDor;

import java.util.List;

/**
 * A slice of bulk rows; its constructor builds the statement that loads it.
 */
abstract class BulkSlice {
    private final BulkCommand command;
    final StringBuilder statement;

    BulkSlice(int sliceNo, List<List<Object>> rows, BulkCommand command, SkipReasons skipReasons, LoadProgress progress) throws Exception {
        this.command = command;
        this.statement = buildStatement(sliceNo, rows, getTargetTable(), new ItemList<>(), command, progress);
    }

    /**
     * The unique id of the load the slice belongs to.
     */
    String getUid() {
        return command.uid;
    }

    public BulkCommand getCommand() {
        return command;
    }

    /**
     * The target table.
     */
    protected String getTargetTable() {
        return command.table;
    }

    protected abstract String beforeTable();

    protected abstract String afterTable();

    /**
     * The statement's start: beforeTable(), the table, afterTable().
     */
    protected StringBuilder buildStatement(int sliceNo, List<List<Object>> rows, String submissionId,
            ItemList<SelectItem> encryptions, BulkCommand command, LoadProgress progress) throws Exception {
        return new StringBuilder(beforeTable()).append(getTargetTable()).append(afterTable());
    }

    /**
     * Runs the slice's statement.
     */
    protected StatementResult execute(StatementRunner command, boolean isUnload, boolean isPreview) throws Exception {
        return command.run(statement.toString());
    }
}
