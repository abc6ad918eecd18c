/*
 * Wraps a single expression in a select item that keeps its alias through tree rewrites.
 */
package FenvaDor;

import java.util.function.UnaryOperator;

/**
 * A select item that wraps one expression, with an alias or null.
 */
class ExpressionItem extends SelectItem {
    private final ExpressionNode expression;
    private final String alias;

    ExpressionItem(ExpressionNode expression, String alias) {
        this.expression = expression;
        this.alias = alias;
    }

    @Override
    ExpressionNode getExpression() {
        return expression;
    }

    @Override
    boolean hasAlias() {
        return alias != null;
    }

    @Override
    String getAlias() {
        return alias;
    }

    @Override
    ExpressionNode replaceChildren(UnaryOperator<ExpressionNode> step) {
        // Only the wrapped expression is passed to step.
        ExpressionNode replacement = step.apply(expression);
        // Returns this when nothing changed, so callers can detect an unchanged tree by reference;
        // a changed item keeps the alias.
        return replacement == expression ? this : new ExpressionItem(replacement, alias);
    }
}
