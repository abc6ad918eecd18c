package FenvaDor;

import java.util.function.UnaryOperator;

/**
 * Base of the expression tree's nodes.
 */
abstract class ExpressionNode {
    /** This node with each child replaced by step's result; the same object when none changed. */
    ExpressionNode replaceChildren(UnaryOperator<ExpressionNode> step) {
        return this;
    }
}
