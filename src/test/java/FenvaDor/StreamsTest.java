/*
 * Tests three stream helpers: BufferedInput reading to the end across buffer refills,
 * BufferingOutputStream handing full and flushed batches to a consumer, and FrameParser finding
 * where a gzip header ends. feedInPieces feeds the parser chunk by chunk until feed returns a
 * non-negative count and turns that count into an offset in the whole array.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class StreamsTest {
    @Test
    void bufferedInputReadsAcrossRefillsToTheEnd() throws Exception {
        // 70000 bytes is more than one buffer fill, so the bulk read crosses refills; i * 7 makes
        // the byte at each position distinct from its neighbours.
        byte[] data = new byte[70000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        boolean[] closed = {false};
        BufferedInput in = new BufferedInput(new ByteArrayInputStream(data) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        assertEquals(70000, in.available());
        assertEquals(data[0] & 0xff, in.read());
        assertTrue(in.hasBuffered());
        byte[] rest = new byte[data.length];
        // Up to data.length bytes are asked for at offset 1, but only 69999 remain, so that count
        // is returned.
        assertEquals(data.length - 1, in.read(rest, 1, data.length));
        rest[0] = data[0];
        assertArrayEquals(data, rest);
        assertFalse(in.hasBuffered());
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(rest));
        in.close();
        assertTrue(closed[0]);
    }

    @Test
    void bufferingOutputHandsOnBatches() throws Exception {
        List<byte[]> chunks = new ArrayList<>();
        BufferingOutputStream out = new BufferingOutputStream(chunk -> chunks.add(chunk.toByteArray()));
        // 131071 bytes stay buffered; the next byte makes 131072 and passes one full chunk on.
        out.write(new byte[131071], 0, 131071);
        assertTrue(chunks.isEmpty());
        out.write(1);
        assertEquals(131072, chunks.get(0).length);
        out.write(new byte[] {9, 8, 7}, 1, 2);
        out.flush();
        assertArrayEquals(new byte[] {8, 7}, chunks.get(1));
        // A second flush with nothing buffered passes no chunk, while close passes the pending
        // byte and then an empty chunk.
        out.flush();
        assertEquals(2, chunks.size());
        out.write(5);
        out.close();
        assertArrayEquals(new byte[] {5}, chunks.get(2));
        assertEquals(0, chunks.get(3).length);
    }

    private static int feedInPieces(byte[] data, int piece) {
        FrameParser parser = new FrameParser();
        for (int at = 0; at < data.length; at += piece) {
            // feed returns a negative value until the header is complete, and then the number of
            // bytes it used from this piece; adding at gives the header length within the whole
            // array.
            int used = parser.feed(data, at, Math.min(piece, data.length - at));
            if (used >= 0) {
                assertTrue(parser.isComplete());
                return at + used;
            }
        }
        return -1;
    }

    @Test
    void frameParserTakesExactlyTheGzipHeader() throws Exception {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(gz)) {
            out.write("body".getBytes());
        }
        byte[] plain = gz.toByteArray();
        // A plain gzip header without optional fields is 10 bytes, whatever the piece size.
        for (int piece : new int[] {1, 4, plain.length}) assertEquals(10, feedInPieces(plain, piece));
        // Flags set FEXTRA, FNAME, FCOMMENT and FHCRC: 10 fixed bytes, an extra field of 2 length
        // bytes plus "xy", "n" and NUL, "cc" and NUL, and a 2-byte header CRC make 21; the
        // trailing 99s are body. Cut to 20 bytes, the CRC is incomplete, so the result is -1.
        byte[] full = {0x1f, (byte) 0x8b, 8, 4 | 8 | 16 | 2, 0, 0, 0, 0, 0, 3, 2, 0, 'x', 'y',
                'n', 0, 'c', 'c', 0, 1, 2, 99, 99};
        assertEquals(21, feedInPieces(full, 1));
        assertEquals(21, feedInPieces(full, 5));
        assertEquals(-1, feedInPieces(java.util.Arrays.copyOf(full, 20), 20));
    }
}
