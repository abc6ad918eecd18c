package FenvaDor;

import java.nio.charset.Charset;

/**
 * Estimates how long staged text may grow to stay within a staging file's size in bytes.
 */
class StagingSizeEstimate {
    private final int fileSize;
    private final Charset charset;
    private int chars;
    private long bytes;

    StagingSizeEstimate(int fileSize, Charset charset) {
        this.fileSize = fileSize;
        this.charset = charset;
    }

    /**
     * The length the text may reach with row number row added; row 0 always fits.
     */
    int maxLength(StringBuilder text, int row) {
        bytes += text.substring(chars).getBytes(charset).length;
        chars = text.length();
        return row == 0 ? Integer.MAX_VALUE : (int) ((long) fileSize * chars / bytes);
    }
}
