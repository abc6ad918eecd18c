package FenvaDor;

/**
 * Collects the values a message trailer decodes.
 */
class gra extends ItemList<String> {
}
