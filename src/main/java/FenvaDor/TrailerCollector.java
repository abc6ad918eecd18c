package FenvaDor;

/**
 * Collects the values a message trailer decodes.
 */
class TrailerCollector extends ItemList<String> {
}
