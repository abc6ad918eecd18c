package FenvaDor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Header part of a message: one text value, encoded as its 4-byte length and its UTF-8 bytes.
 */
class MessageHeader {
    String value = "";
    /** False while the buffer holds only part of the value. */
    boolean complete;

    void encode(ByteBuilder out) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.append(ByteBuffer.allocate(4).putInt(bytes.length).array(), 4);
        out.append(bytes, bytes.length);
    }

    int decode(byte[] buffer, int off) {
        int end = buffer.length - off < 4 ? -1 : off + 4 + ByteBuffer.wrap(buffer, off, 4).getInt();
        complete = end >= off + 4 && end <= buffer.length;
        if (!complete)
            return off;
        value = new String(buffer, off + 4, end - off - 4, StandardCharsets.UTF_8);
        return end;
    }
}
