/*
 * Runs ConcatNormalizer through TreeNormalizer.apply on trees built from four distinct leaf nodes.
 * Chains of CONCAT BinaryOperations, nested to the left or to the right, must become one CONCAT
 * FunctionCall whose arguments are the leaves in order. The alias of an ExpressionItem moves onto
 * that call, and chains inside other function calls are flattened too. Trees without a pure CONCAT
 * chain come back as the same instance.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ConcatNormalizerTest {
    /**
     * Empty anonymous subclasses serve as four distinct leaves.
     */
    private final ExpressionNode a = new ExpressionNode() {}, b = new ExpressionNode() {}, c = new ExpressionNode() {}, d = new ExpressionNode() {};
    private final ConcatNormalizer normalizer = new ConcatNormalizer();

    private static BinaryOperation concat(ExpressionNode left, ExpressionNode right) {
        return new BinaryOperation(BinaryOperator.CONCAT, left, right);
    }

    private ExpressionNode run(ExpressionNode node) {
        return TreeNormalizer.apply(node, null, normalizer);
    }

    @Test
    void flattensNestedConcat() {
        FunctionCall merged = (FunctionCall) run(concat(concat(a, b), c));
        assertEquals("CONCAT", merged.getName());
        assertEquals(List.of(a, b, c), merged.getArguments());
        // The right-nested chain a, (b, (c, d)) also flattens to a, b, c, d.
        assertEquals(List.of(a, b, c, d), ((FunctionCall) run(concat(a, concat(b, concat(c, d))))).getArguments());
        assertEquals("x", ((FunctionCall) run(new ExpressionItem(concat(concat(a, b), c), "x"))).alias);
        FunctionCall unaliased = (FunctionCall) run(new ExpressionItem(concat(a, b), null));
        assertNull(unaliased.alias);
        assertEquals(List.of(a, b), unaliased.getArguments());
        ItemList<ExpressionNode> args = new ItemList<>();
        args.add(concat(concat(a, b), c));
        // The outer concat with d becomes a call whose first argument is UPPER, and UPPER's own
        // argument is the flattened a, b, c chain.
        FunctionCall upper = (FunctionCall) ((FunctionCall) run(concat(new FunctionCall("UPPER", args), d))).getArguments().get(0);
        assertEquals(List.of(a, b, c), ((FunctionCall) upper.getArguments().get(0)).getArguments());
    }

    @Test
    void leavesOtherTreesUnchanged() {
        // A concat with an ADD child is not a pure chain, so appliesTo is false and every path
        // returns the same object.
        BinaryOperation mixed = concat(new BinaryOperation(BinaryOperator.ADD, a, b), c);
        ExpressionItem item = new ExpressionItem(mixed, "x");
        ExpressionItem column = new ExpressionItem(a, "y");
        assertFalse(normalizer.appliesTo(mixed, null));
        assertSame(mixed, run(mixed));
        assertSame(item, run(item));
        // Calling normalize directly on such an item also returns the item unchanged.
        assertSame(item, normalizer.normalize(item, null));
        assertSame(column, run(column));
    }
}
