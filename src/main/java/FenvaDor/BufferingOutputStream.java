/*
 * Collects written bytes in a ByteBuilder and hands them to a ChunkSink once 131072 bytes or more
 * have built up, or on flush. close flushes and then passes the sink the emptied builder once
 * more.
 */
package FenvaDor;

import java.io.IOException;
import java.io.OutputStream;

class BufferingOutputStream extends OutputStream {
    private ByteBuilder buffer = new ByteBuilder();
    private ChunkSink sink;

    BufferingOutputStream(ChunkSink sink) {
        this.sink = sink;
    }

    @Override
    public void write(int value) throws IOException {
        this.buffer.add((byte) value);
        if (this.buffer.length() >= 131072) flush();
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        // Copies just the requested range before appending it.
        this.buffer.append(java.util.Arrays.copyOfRange(bytes, offset, offset + length), length);
        if (this.buffer.length() >= 131072) flush();
    }

    @Override
    public void flush() throws IOException {
        if (this.buffer.length() > 0) {
            // The same builder is cleared right after accept, so the sink must use its contents
            // before it returns.
            this.sink.accept(buffer);
            this.buffer.clear();
        }
    }

    @Override
    public void close() throws IOException {
        flush();
        this.buffer.clear();
        this.sink.accept(buffer);
    }
}
