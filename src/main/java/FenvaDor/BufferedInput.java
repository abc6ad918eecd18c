/*
 * Wraps an InputStream with a 64 KiB read-ahead buffer that is refilled only after all of its
 * bytes are consumed. The bytes from position up to count are unread. All three read paths and
 * hasBuffered share the same refill step.
 */
package FenvaDor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that buffers underlying input.
 */
class BufferedInput extends InputStream {
    private InputStream source = null;
    private byte[] buffer = new byte[65536];
    private int count = 0;
    private int position = 0;

    public BufferedInput(InputStream src) {
        source = src;
    }

    /**
     * @return true if there is unread buffered data.
     */
    public boolean hasBuffered() throws IOException {
        // Refills only when the buffer is used up, so this check can block while it waits on the
        // source.
        if (position >= count) {
            count = source.read(buffer);
            position = 0;
        }
        return position < count;
    }

    @Override
    public int available() throws IOException {
        // Reports only the source's figure; bytes already held in the buffer are not added.
        return source.available();
    }

    @Override
    public int read() throws IOException {
        if (position >= count) {
            count = source.read(buffer);
            position = 0;
        }
        // When the refill produced no data, the source's own result, such as -1 at end of stream,
        // is returned instead of a byte.
        return count > 0 ? buffer[position++] & 0xff : count;
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        // Keeps refilling until len bytes are copied. At the end of the source it returns the
        // bytes copied so far, or -1 if none were copied. Example: len 100 with 30 bytes buffered
        // and the source at its end returns 30.
        int result = 0;
        while (result < len) {
            if (position >= count) {
                count = source.read(buffer);
                position = 0;
            }
            if (count <= 0) return result == 0 ? -1 : result;
            int nread = Math.min(count - position, len - result);
            System.arraycopy(buffer, position, bytes, off, nread);
            position += nread;
            off += nread;
            result += nread;
        }
        return result;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
