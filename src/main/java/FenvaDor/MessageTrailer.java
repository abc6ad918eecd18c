package FenvaDor;

/**
 * Trailer part of a message: hands each value it decodes to its collector.
 */
class MessageTrailer extends MessageHeader {
    private final TrailerCollector collector;

    MessageTrailer() {
        this(null);
    }

    MessageTrailer(TrailerCollector collector) {
        this.collector = collector;
    }

    @Override
    int decode(byte[] buffer, int off) {
        off = super.decode(buffer, off);
        if (complete && collector != null)
            collector.add(value);
        return off;
    }
}
