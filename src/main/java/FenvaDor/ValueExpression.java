package FenvaDor;

/**
 * A value, rendered as a parameter.
 */
public record ValueExpression(Object value) implements Expression {
}
