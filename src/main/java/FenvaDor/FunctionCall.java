/*
 * Represents a named call with arguments and an optional alias. replaceChildren rewrites only the
 * arguments and returns a new node only when at least one argument changed, so untouched subtrees
 * stay shared.
 */
package FenvaDor;

import java.util.function.UnaryOperator;

/**
 * A function call: its name and its arguments, with an alias or null.
 */
class FunctionCall extends ExpressionNode {
    private final String name;
    final String alias;
    private final ItemList<ExpressionNode> args;

    FunctionCall(String name, ItemList<ExpressionNode> args) {
        this(name, null, args);
    }

    FunctionCall(String name, String alias, ItemList<ExpressionNode> args) {
        this.name = name;
        this.alias = alias;
        this.args = args;
    }

    String getName() {
        return name;
    }

    ItemList<ExpressionNode> getArguments() {
        return args;
    }

    @Override
    ExpressionNode replaceChildren(UnaryOperator<ExpressionNode> step) {
        // Stays null until the first changed argument, so an unchanged call allocates nothing.
        ItemList<ExpressionNode> changed = null;
        for (int i = 0; i < args.size(); i++) {
            ExpressionNode arg = step.apply(args.get(i));
            // Compared by reference: step signals "no change" by returning the same object.
            if (arg != args.get(i)) {
                if (changed == null) {
                    changed = new ItemList<>();
                    // The copy takes every original argument, so only the changed positions
                    // differ.
                    changed.addAll(args);
                }
                changed.set(i, arg);
            }
        }
        // The new call keeps the name and alias.
        return changed == null ? this : new FunctionCall(name, alias, changed);
    }
}
