package FenvaDor;

import java.util.function.UnaryOperator;

/**
 * A binary operation: c() operator, e() left operand, f() right operand.
 */
class atb extends xrb {
    private final btb operator;
    private final xrb left;
    private final xrb right;

    atb(btb operator, xrb left, xrb right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    btb c() {
        return operator;
    }

    xrb e() {
        return left;
    }

    xrb f() {
        return right;
    }

    @Override
    xrb replaceChildren(UnaryOperator<xrb> step) {
        xrb newLeft = step.apply(left);
        xrb newRight = step.apply(right);
        return newLeft == left && newRight == right ? this : new atb(operator, newLeft, newRight);
    }
}
