package FenvaDor;

/**
 * Encodes as header, body, trailer, then the value m; decodes the same three parts in that order.
 */
class RedshiftMessageCodec extends ei {
    ze header = new ze();
    xla body = new xla();
    dma trailer = new dma();

    public RedshiftMessageCodec() {
        m = 0x30;
    }

    public RedshiftMessageCodec(gra Collector) {
        m = 0x30;
        trailer = new dma(Collector);
    }

    @Override
    public void a(ByteBuilder dataout)
            throws ChannelException {
        // Parts are encoded into a scratch buffer so dataout receives the whole message in one
        // call, with m appended last.
        ByteBuilder sb = new ByteBuilder();
        header.a(sb);
        body.a(sb);
        trailer.a(sb);
        sb.add(m);
        dataout.append(sb.toByteArray(), sb.length());
    }

    @Override
    protected int a(byte[] buffer, int off) {
        // Decoding stops at the first part whose v flag is false and returns the offset reached; f
        // runs only once all three parts are complete.
        off = header.b(buffer, off);
        if (!header.v)
            return off;
        off = body.b(buffer, off);
        if (!body.v)
            return off;
        off = trailer.b(buffer, off);
        if (!trailer.v)
            return off;
        else
            return f(buffer, off);
    }
}
