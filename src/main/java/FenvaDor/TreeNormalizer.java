package FenvaDor;

/**
 * Applies a normalizer to an expression tree.
 */
final class TreeNormalizer {
    private TreeNormalizer() {
    }

    /** The normalizer's replacement of node where it applies, else node with its children normalized; node itself when nothing changed. */
    static ExpressionNode apply(ExpressionNode node, ExpressionNode parent, NodeNormalizer normalizer) {
        if (normalizer.appliesTo(node, parent)) {
            return normalizer.normalize(node, parent);
        }
        return node.replaceChildren(child -> apply(child, node, normalizer));
    }
}
