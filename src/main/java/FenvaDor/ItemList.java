package FenvaDor;

import java.util.ArrayList;

/**
 * A list of items of one kind.
 */
public class ItemList<T> extends ArrayList<T> {
}
