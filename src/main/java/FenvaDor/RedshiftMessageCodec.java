package FenvaDor;

/**
 * Encodes as header, body, trailer, then the end byte; decodes the same three parts in that order.
 */
class RedshiftMessageCodec extends Message {
    MessageHeader header = new MessageHeader();
    MessageBody body = new MessageBody();
    MessageTrailer trailer = new MessageTrailer();

    public RedshiftMessageCodec() {
        endByte = 0x30;
    }

    public RedshiftMessageCodec(TrailerCollector collector) {
        endByte = 0x30;
        trailer = new MessageTrailer(collector);
    }

    @Override
    public void encode(ByteBuilder dataout)
            throws ChannelException {
        // Parts are encoded into a scratch buffer so dataout receives the whole message in one
        // call, with the end byte appended last.
        ByteBuilder sb = new ByteBuilder();
        header.encode(sb);
        body.encode(sb);
        trailer.encode(sb);
        sb.add(endByte);
        dataout.append(sb.toByteArray(), sb.length());
    }

    @Override
    protected int decode(byte[] buffer, int off) {
        // Decoding stops at the first part whose complete flag is false and returns the offset
        // reached; readEnd runs only once all three parts are complete.
        off = header.decode(buffer, off);
        if (!header.complete)
            return off;
        off = body.decode(buffer, off);
        if (!body.complete)
            return off;
        off = trailer.decode(buffer, off);
        if (!trailer.complete)
            return off;
        else
            return readEnd(buffer, off);
    }
}
