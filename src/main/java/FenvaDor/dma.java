package FenvaDor;

/**
 * Trailer part of a message: hands each value it decodes to its collector.
 */
class dma extends ze {
    private final gra collector;

    dma() {
        this(null);
    }

    dma(gra collector) {
        this.collector = collector;
    }

    @Override
    int b(byte[] buffer, int off) {
        off = super.b(buffer, off);
        if (v && collector != null)
            collector.add(value);
        return off;
    }
}
