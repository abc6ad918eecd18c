/*
 * Reads a variable-length header as a state machine. Each process call handles the bytes that the
 * previous expect call requested and then requests the next count. A 3-byte lead, one flag byte
 * and 6 fixed bytes come first. After them come optional parts chosen by flag bits, in the fixed
 * order 4, 8, 16, 2. expect(0) is requested once no optional part remains.
 */
package FenvaDor;

class FrameParser extends ChunkParser {
    int flags = 0;
    /**
     * Each state tells which bytes the current process call delivers; 100 means the lead bytes.
     */
    int state = 100;
    ByteBuilder buffer = new ByteBuilder();

    public FrameParser() {
        expect(3);
        state = 100;
    }

    // Each state asks the base parser for the number of bytes the next step needs.
    @Override
    public void process(byte[] data, int offset, int length) {
        int idx;
        switch (state) {
            case 100:
                // The three lead bytes are not inspected; only the flag byte is requested next.
                state = 110;
                expect(1);
                break;

            case 110:
                // Kept as a signed byte; only bits 2, 4, 8 and 16 are tested, and sign extension
                // does not change those bits.
                this.flags = data[offset];
                state = 120;
                expect(6);
                break;

            case 120:
                if ((flags & 4) != 0) {
                    state = 130;
                    expect(2);
                    return;
                }
                if ((flags & 8) != 0) {
                    state = 140;
                    expect(1);
                    return;
                }
                if ((flags & 16) != 0) {
                    state = 150;
                    expect(1);
                    return;
                }
                if ((flags & 2) != 0) {
                    state = 160;
                    expect(2);
                    return;
                }
                expect(0);
                break;

            case 130:
                // Little-endian length: bytes 0x05 0x00 give 5, so 5 more bytes are requested for
                // state 131. A length of 0 moves straight on to the next flagged part.
                idx = (data[offset] & 0xff) + ((data[(offset + 1)] & 0xff) << 8);
                if (idx > 0) {
                    state = 131;
                    expect(idx);
                    return;
                }
                if ((flags & 8) != 0) {
                    state = 140;
                    expect(1);
                    return;
                }
                if ((flags & 16) != 0) {
                    state = 150;
                    expect(1);
                    return;
                }
                if ((flags & 2) != 0) {
                    state = 160;
                    expect(2);
                    return;
                }
                expect(0);
                break;

            case 131:
                // The length-prefixed bytes are skipped without being read before moving on.
                expect(0);
                if ((flags & 8) != 0) {
                    state = 140;
                    expect(1);
                    return;
                }
                if ((flags & 16) != 0) {
                    state = 150;
                    expect(1);
                    return;
                }
                if ((flags & 2) != 0) {
                    state = 160;
                    expect(2);
                    return;
                }
                expect(0);
                break;
            case 140:
                // The bit-8 and bit-16 parts end with a zero byte. A nonzero byte leaves the state
                // unchanged, so the next byte is checked here too, and a zero byte moves on.
                idx = data[offset];
                if (idx == 0) {
                    if ((flags & 16) != 0) {
                        state = 150;
                        expect(1);
                        return;
                    }
                    if ((flags & 2) != 0) {
                        state = 160;
                        expect(2);
                        return;
                    }
                    expect(0);
                }
                break;

            case 150:
                idx = data[offset];
                if (idx == 0) {
                    if ((flags & 2) != 0) {
                        state = 160;
                        expect(2);
                        return;
                    }
                    expect(0);
                }
                break;
            case 160:
                // The two bytes of the bit-2 part are not inspected.
                expect(0);
        }
    }
}
