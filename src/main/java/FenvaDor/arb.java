package FenvaDor;

/**
 * A select item: l() its expression, m() whether it has an alias, d() the alias.
 */
abstract class arb extends xrb {
    abstract xrb l();

    abstract boolean m();

    abstract String d();
}
