package FenvaDor;

/**
 * A message: encodes its parts and closes them with the byte m; decoding marks it complete (v) once m is read.
 */
abstract class ei {
    byte m;
    boolean v;

    public abstract void a(ByteBuilder out) throws ChannelException;

    /** Decodes the parts from off on and returns the offset reached. */
    protected abstract int a(byte[] buffer, int off);

    /** Reads the closing m; the offset stays where it was when m is not there. */
    int f(byte[] buffer, int off) {
        v = off < buffer.length && buffer[off] == m;
        return v ? off + 1 : off;
    }
}
