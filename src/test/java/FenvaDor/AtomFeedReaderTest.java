/*
 * Tests AtomFeedReader. A dynamic-proxy FeedListener records every callback's name and arguments
 * in log, and read feeds the XML as a chain of byte streams. The tests cover the entry count,
 * prefixed namespaces, entries nested under a foreign namespace, the MaxEntries option, malformed
 * input followed by reset, the entry and link writers, and a declared encoding with xml:lang.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.jupiter.api.Test;

class AtomFeedReaderTest {

    static final String HEAD = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>T</title><id>F</id>\n";
    static final String FEED = HEAD + entry(1) + entry(2) + entry(3) + "</feed>";

    final List<String> log = new ArrayList<>();
    /**
     * Each listener call is logged as the method name followed by Arrays.deepToString of its
     * arguments, for example "onProperty[title, T]".
     */
    final AtomFeedReader reader = new AtomFeedReader(Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {FeedListener.class}, (p, m, a) -> log.add(m.getName() + Arrays.deepToString(a))), null);

    static String entry(int i) {
        return "<entry><id>u" + i + "</id><title>E" + i + "</title><link rel=\"self\" href=\"s\"/><link href=\"h" + i
                + "\"/><updated>U" + i + "</updated><summary>S&amp;" + i + "</summary></entry>";
    }

    /**
     * SequenceInputStream serves one part at a time, so each part reaches the reader as a separate
     * chunk of input.
     */
    int read(String... parts) throws Exception {
        Vector<InputStream> in = new Vector<>();
        for (String part : parts) in.add(new ByteArrayInputStream(part.getBytes()));
        return reader.read(new SequenceInputStream(in.elements()));
    }

    @Test
    void readsFeed() throws Exception {
        // Split after HEAD, the feed arrives in two chunks, so the first two onData records start
        // at offsets 0 and HEAD.length; only the last entry is flagged true.
        assertEquals(3, read(HEAD, FEED.substring(HEAD.length())));
        assertTrue(log.containsAll(List.of("onProperty[title, T]", "onProperty[id, F]", "onProgress[100]", "onComplete[3]",
                "onEntry[u1, E1, h1, U1, S&1, false]", "onEntry[u3, E3, h3, U3, S&3, true]")), log::toString);
        assertTrue(log.get(0).startsWith("onData[0, 0, 1, [60, 102,"));
        assertTrue(log.get(1).startsWith("onData[0, " + HEAD.length() + ", 2, [60, 101,"));
        log.clear();
        // Every element gets the prefix a, bound by xmlns:a, so entries are still found by
        // namespace rather than by an empty prefix.
        assertEquals(3, read(FEED.replace("</", "</a:").replaceAll("<(\\w)", "<a:$1").replace("xmlns", "xmlns:a")));
        assertTrue(log.containsAll(List.of("onProperty[title, T]", "onEntry[u3, E3, h3, U3, S&3, true]")), log::toString);
        log.clear();
        // The entry inside an element of another namespace is not counted, which leaves three
        // entries with u3 last.
        assertEquals(3, read(HEAD + "<x xmlns=\"urn:other\">" + entry(4) + "</x>" + FEED.substring(HEAD.length())));
        assertTrue(log.containsAll(List.of("onComplete[3]", "onEntry[u3, E3, h3, U3, S&3, true]")), log::toString);
    }

    @Test
    void maxEntries() throws Exception {
        // Setting MaxEntries returns empty text; asking with a null value and a different letter
        // case returns the stored "2".
        assertEquals("", reader.handleOption(new OptionRequest("MaxEntries", "2")));
        assertEquals("2", reader.handleOption(new OptionRequest("maxentries", null)));
        assertEquals(2, read(FEED));
        // Reading stops after two entries, flags u2 as last, and warns that one of the three
        // entries was left unread.
        assertTrue(log.containsAll(List.of("onEntry[u2, E2, h2, U2, S&2, true]", "onWarning[2, 1 of 3 entries left unread]")));
        assertFalse(log.toString().contains("u3"));
    }

    @Test
    void malformedFeed() throws Exception {
        // An unclosed entry makes read return -1, with onMessage and then onError as the last log
        // entries; after reset a valid feed reads normally.
        assertEquals(-1, read("<feed><entry></feed>"));
        assertTrue(log.toString().matches(".*onMessage\\[AtomFeedReader, 1, .*], onError\\[1, .*]]"));
        reader.reset();
        assertEquals(3, read(FEED));
    }

    @Test
    void writers() throws Exception {
        read(FEED);
        String atom = " xmlns=\"http://www.w3.org/2005/Atom\"";
        // entryWriter holds each entry's XML with the Atom namespace declared and without the self
        // link; linkWriter ends with the last entry's link.
        assertTrue(reader.entryWriter.toString().startsWith("<entry" + atom + "><id>u1</id><title>E1</title><link href=\"h1\"/>"
                + "<updated>U1</updated><summary>S&amp;1</summary></entry><entry"));
        assertTrue(reader.linkWriter.toString().endsWith("/><link" + atom + " href=\"h3\"/>"));
        reader.reset();
        assertEquals("", reader.entryWriter.toString());
        // After shutdown(true), a further read leaves both writers empty.
        reader.shutdown(true);
        read(FEED);
        assertEquals("", reader.entryWriter.toString() + reader.linkWriter);
    }

    @Test
    void declaredEncodingAndLanguage() throws Exception {
        String feed = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><feed xmlns=\"http://www.w3.org/2005/Atom\" xml:lang=\"de\">"
                + "<entry><title>Gr\u00f6\u00dfe &amp; Ma\u00df</title></entry></feed>";
        // The bytes are ISO-8859-1 as the XML declaration states; the entry has only a title, so
        // its other fields arrive as null.
        assertEquals(1, reader.read(new ByteArrayInputStream(feed.getBytes("ISO-8859-1"))));
        assertTrue(log.contains("onEntry[null, Gr\u00f6\u00dfe & Ma\u00df, null, null, null, true]"), log::toString);
        assertEquals("ISO-8859-1", reader.getEncoding());
        assertEquals("de", reader.getLanguage());
    }
}
