package FenvaDor;

import java.util.function.UnaryOperator;

/**
 * A select item that wraps one expression, with an alias or null.
 */
class zsb extends arb {
    private final xrb expression;
    private final String alias;

    zsb(xrb expression, String alias) {
        this.expression = expression;
        this.alias = alias;
    }

    @Override
    xrb l() {
        return expression;
    }

    @Override
    boolean m() {
        return alias != null;
    }

    @Override
    String d() {
        return alias;
    }

    @Override
    xrb replaceChildren(UnaryOperator<xrb> step) {
        xrb replacement = step.apply(expression);
        return replacement == expression ? this : new zsb(replacement, alias);
    }
}
