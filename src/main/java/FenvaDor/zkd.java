package FenvaDor;

/**
 * A node normalizer: a(node, parent) says it applies to node, b(node, parent) gives the replacement.
 */
interface zkd {
    boolean a(xrb node, xrb parent);

    xrb b(xrb node, xrb parent);
}
