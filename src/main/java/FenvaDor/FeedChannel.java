package FenvaDor;

import java.util.TreeSet;

/** A data channel of a {@link FeedProcessor}: holds the positions of its line ends. */
public class FeedChannel extends TreeSet<Long> {

    /** The line (from 1) of the byte at position. */
    public int lookup(long position) {
        return headSet(position).size() + 1;
    }
}
