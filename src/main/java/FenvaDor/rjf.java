package FenvaDor;

import java.util.List;

/**
 * A slice of bulk rows; its constructor builds the statement that loads it.
 */
abstract class rjf {
    private final BulkCommand command;
    final StringBuilder statement;

    rjf(int sliceNo, List<List<Object>> rows, BulkCommand command, bmf skipReasons, tlf progress) throws Exception {
        this.command = command;
        this.statement = a(sliceNo, rows, f(), new ItemList<>(), command, progress);
    }

    /**
     * The unique id of the load the slice belongs to.
     */
    String z() {
        return command.uid;
    }

    public BulkCommand getCommand() {
        return command;
    }

    /**
     * The target table.
     */
    protected String f() {
        return command.table;
    }

    protected abstract String d();

    protected abstract String e();

    /**
     * The statement's start: d(), the table, e().
     */
    protected StringBuilder a(int sliceNo, List<List<Object>> rows, String submissionId,
            ItemList<SelectItem> encryptions, BulkCommand command, tlf progress) throws Exception {
        return new StringBuilder(d()).append(f()).append(e());
    }

    /**
     * Runs the slice's statement.
     */
    protected kpf a(mpf command, boolean isUnload, boolean isPreview) throws Exception {
        return command.a(statement.toString());
    }
}
