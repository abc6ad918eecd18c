/*
 * Immutable expression node that joins two operands with a binary operator. replaceChildren
 * rebuilds the node around whatever a step returns for each operand.
 */
package FenvaDor;

import java.util.function.UnaryOperator;

/**
 * A binary operation: its operator, left operand and right operand.
 */
class BinaryOperation extends ExpressionNode {
    private final BinaryOperator operator;
    private final ExpressionNode left;
    private final ExpressionNode right;

    BinaryOperation(BinaryOperator operator, ExpressionNode left, ExpressionNode right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    BinaryOperator getOperator() {
        return operator;
    }

    ExpressionNode getLeft() {
        return left;
    }

    ExpressionNode getRight() {
        return right;
    }

    @Override
    ExpressionNode replaceChildren(UnaryOperator<ExpressionNode> step) {
        ExpressionNode newLeft = step.apply(left);
        ExpressionNode newRight = step.apply(right);
        return newLeft == left && newRight == right ? this : new BinaryOperation(operator, newLeft, newRight);
    }
}
