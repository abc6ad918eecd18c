package FenvaDor;

import java.util.function.UnaryOperator;

/**
 * Base of the expression tree's nodes.
 */
abstract class xrb {
    /** This node with each child replaced by step's result; the same object when none changed. */
    xrb replaceChildren(UnaryOperator<xrb> step) {
        return this;
    }
}
