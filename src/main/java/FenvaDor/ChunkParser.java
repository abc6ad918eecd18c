package FenvaDor;

/**
 * Base of the frame parsers. A step asks with expect for the number of bytes it needs next;
 * process is called with them once they are there. A step that ends with expect(0) ends the frame.
 */
abstract class ChunkParser {
    private final ByteBuilder pending = new ByteBuilder();
    private int needed = 0;
    private boolean complete = false;

    protected void expect(int n) {
        needed = n;
    }

    public abstract void process(byte[] data, int offset, int length);

    /**
     * Feeds the next piece of input.
     * @return the number of bytes of data the frame took, or -1 when it needs more input.
     */
    public int feed(byte[] data, int offset, int length) {
        int used = 0;
        while (!complete && used < length) {
            int take = Math.min(needed - pending.length(), length - used);
            byte[] part = java.util.Arrays.copyOfRange(data, offset + used, offset + used + take);
            pending.append(part, take);
            used += take;
            if (pending.length() == needed) {
                byte[] step = pending.toByteArray();
                pending.clear();
                process(step, 0, step.length);
                complete = needed == 0;
            }
        }
        return complete ? used : -1;
    }

    public boolean isComplete() {
        return complete;
    }
}
