package FenvaDor;

/**
 * The context a bulk command runs in.
 */
public class CommandContext {
}
