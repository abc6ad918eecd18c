package FenvaDor;

/**
 * A node normalizer: whether it applies to a node, and the node's replacement.
 */
interface NodeNormalizer {
    boolean appliesTo(ExpressionNode node, ExpressionNode parent);

    ExpressionNode normalize(ExpressionNode node, ExpressionNode parent);
}
