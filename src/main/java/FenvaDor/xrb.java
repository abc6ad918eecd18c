package FenvaDor;

/**
 * Base of the expression tree's nodes.
 */
abstract class xrb {
}
