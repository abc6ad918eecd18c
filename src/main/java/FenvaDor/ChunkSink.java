package FenvaDor;

import java.io.IOException;

/**
 * Receives the bytes that a BufferingOutputStream has gathered.
 */
interface ChunkSink {
    void accept(ByteBuilder chunk) throws IOException;
}
