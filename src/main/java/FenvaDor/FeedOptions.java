package FenvaDor;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Options of a {@link FeedProcessor}: the charset its input is read in. */
public class FeedOptions {

    private Charset charset = StandardCharsets.UTF_8;

    public void setCharset(String name) {
        charset = Charset.forName(name);
    }

    public Charset getCharset() {
        return charset;
    }
}
