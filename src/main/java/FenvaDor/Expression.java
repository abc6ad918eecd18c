package FenvaDor;

/**
 * A part of a statement that renders as SQL text.
 */
public interface Expression {
}
