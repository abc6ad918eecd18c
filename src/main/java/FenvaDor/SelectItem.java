package FenvaDor;

/**
 * A select item: its expression, whether it has an alias, and the alias.
 */
abstract class SelectItem extends ExpressionNode {
    abstract ExpressionNode getExpression();

    abstract boolean hasAlias();

    abstract String getAlias();
}
