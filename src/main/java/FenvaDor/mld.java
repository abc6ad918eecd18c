package FenvaDor;

/**
 * Applies a normalizer to an expression tree.
 */
final class mld {
    private mld() {
    }

    /** The normalizer's replacement of node where it applies, else node with its children normalized; node itself when nothing changed. */
    static xrb a(xrb node, xrb parent, zkd normalizer) {
        if (normalizer.a(node, parent)) {
            return normalizer.b(node, parent);
        }
        return node.replaceChildren(child -> a(child, node, normalizer));
    }
}
