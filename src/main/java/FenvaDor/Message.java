package FenvaDor;

/**
 * A message: encodes its parts and closes them with its end byte; decoding marks it complete once the end byte is read.
 */
abstract class Message {
    byte endByte;
    boolean complete;

    public abstract void encode(ByteBuilder out) throws ChannelException;

    /** Decodes the parts from off on and returns the offset reached. */
    protected abstract int decode(byte[] buffer, int off);

    /** Reads the end byte; the offset stays where it was when it is not there. */
    int readEnd(byte[] buffer, int off) {
        complete = off < buffer.length && buffer[off] == endByte;
        return complete ? off + 1 : off;
    }
}
