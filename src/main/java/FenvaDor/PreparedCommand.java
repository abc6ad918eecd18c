package FenvaDor;

/**
 * A bulk command once prepared: what its row writer writes rows for.
 */
public class PreparedCommand {
    final BulkCommand command;

    PreparedCommand(BulkCommand command) {
        this.command = command;
    }
}
