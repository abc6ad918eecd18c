/*
 * Growable byte buffer that starts at 256 bytes. toByteArray copies out only the filled part, and
 * clear keeps the capacity for reuse.
 */
package FenvaDor;

import java.util.Arrays;

/**
 * Growable array of bytes.
 */
class ByteBuilder {
    private byte[] bytes = new byte[256];
    private int count = 0;

    public void add(byte value) {
        ensure(1);
        bytes[count++] = value;
    }

    /**
     * Appends the first length bytes of data.
     */
    public void append(byte[] data, int length) {
        ensure(length);
        System.arraycopy(data, 0, bytes, count, length);
        count += length;
    }

    public int length() {
        return count;
    }

    public void clear() {
        count = 0;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, count);
    }

    private void ensure(int extra) {
        // Grows to double the size or to the exact need, whichever is larger: with 250 of 256
        // bytes used, adding 300 grows the buffer to 550.
        if (count + extra > bytes.length) bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, count + extra));
    }
}
