/*
 * Reads a whole Atom stream into memory, recording each newline's absolute position in channel 0
 * and raising onData for each chunk. It then parses the bytes as namespace-aware DOM and reports
 * the encoding and xml:lang. Non-entry children become onProperty events, and up to MaxEntries
 * entries raise onField per child, then onEntry and onProgress. onComplete ends the read.
 * Subclasses supply the events, state setters and, through handleOption, the options.
 */
package FenvaDor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** Base of feed readers: reads an Atom feed with the JDK's XML parser, in the encoding the feed declares, and raises its events. */
public abstract class FeedProcessor {

    protected final FeedOptions options = new FeedOptions();
    /**
     * Holds one channel, which read replaces each time it runs.
     */
    protected final FeedChannel[] channels = {new FeedChannel()};
    /**
     * Reused read buffer; each chunk is copied out before it is stored or handed on.
     */
    protected final byte[] defaultBytes = new byte[4096];

    /**
     * Position given to the first byte read, so reported positions continue from it.
     */
    private long offset;

    protected FeedProcessor(Object owner, Object context) {
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** Reads a feed from input and raises its events; returns the entry count, or -1 for malformed XML. */
    public int read(InputStream input) throws FeedException, IOException {
        ByteBuilder bytes = new ByteBuilder();
        // A fresh channel keeps a previous read's line ends out of lookups.
        channels[0] = new FeedChannel();
        long position = offset;
        // Stops when read returns 0 or -1; position advances by the chunk size.
        for (int n; (n = input.read(defaultBytes)) > 0; position += n) {
            byte[] data = Arrays.copyOf(defaultBytes, n);
            bytes.append(data, n);
            // Positions are absolute; with offset 100 and the chunk "a\nb", 101 is stored.
            for (int i = 0; i < n; i++) if (data[i] == '\n') channels[0].add(position + i);
            onData(0, position, data);
        }
        // The status code is the total number of bytes read.
        onStatus(bytes.length(), "Read");
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes.toByteArray()));
        } catch (SAXException | ParserConfigurationException e) {
            onError(1, e.getMessage());
            return -1;
        }
        Element feed = document.getDocumentElement();
        // The declared encoding wins, and the parser's detected input encoding is the fallback.
        setEncoding(document.getXmlEncoding() != null ? document.getXmlEncoding() : document.getInputEncoding());
        setLanguage(feed.getAttribute("xml:lang"));
        int total = 0;
        // Only entries in the Atom namespace are counted.
        for (Element element : children(feed)) if ("entry".equals(atomName(element))) total++;
        int count = StringUtils.toInt(handleOption(new OptionRequest("MaxEntries", null)), -1);
        // A negative or too large limit means every entry; with a limit of 3 and 10 entries, count
        // is 3 and the warning says "7 of 10 entries left unread".
        if (count < 0 || count > total) count = total;
        if (count < total) onWarning(2, (total - count) + " of " + total + " entries left unread");
        int index = 0;
        for (Element element : children(feed)) {
            // Non-entry children, and entry elements outside the Atom namespace, are reported as
            // properties.
            if (!"entry".equals(atomName(element))) {
                onProperty(element.getLocalName(), value(element));
            } else if (index < count) {
                Map<String, String> values = new HashMap<>();
                for (Element child : children(element)) {
                    // Only Atom children with no rel or rel="alternate" fill the entry's values,
                    // and putIfAbsent keeps the first of each name.
                    if (atomName(child) != null && child.getAttribute("rel").matches("|alternate")) values.putIfAbsent(child.getLocalName(), value(child));
                    // Every child raises onField, including those outside the Atom namespace.
                    onField(child.getLocalName(), index, value(child));
                }
                onEntry(values.get("id"), values.get("title"), values.get("link"), values.get("updated"), values.get("summary"),
                        ++index == count);
                // count is at least 1 here; with 3 entries, progress runs 33, 66, 100.
                onProgress(index * 100 / count);
            }
        }
        onComplete(count);
        return count;
    }

    /** The base knows no option. */
    protected String handleOption(OptionRequest request) throws FeedException {
        // With no override, the result is null, so the entry limit falls to the total.
        return null;
    }

    /** Logs the error as a message. */
    public void onError(int code, String message) {
        // The class's simple name becomes the source, and "error" the detail.
        onMessage(getClass().getSimpleName(), code, message, "error");
    }

    /** The base holds nothing to release. */
    public void shutdown(boolean flag) {
    }

    public abstract void reset() throws FeedException;
    public abstract void setLanguage(String language);
    public abstract String getLanguage();
    public abstract void setEncoding(String encoding);
    public abstract String getEncoding();
    public abstract void onStatus(int code, String message);
    public abstract void onMessage(String source, int code, String message, String detail);
    public abstract void onProgress(int value);
    public abstract void onData(int index, long position, byte[] data);
    public abstract void onComplete(int value);
    public abstract void onWarning(int code, String message);
    public abstract void onProperty(String name, String value);
    public abstract void onFlags(String name, boolean[] flags);
    public abstract void onEntry(String first, String second, String third, String fourth, String fifth, boolean flag);
    public abstract void onField(String name, int index, String value);
    public abstract void onRecord(int index, String name, String value);

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        // Only element nodes are kept; text and comments are skipped.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) if (node instanceof Element) elements.add((Element) node);
        return elements;
    }

    /** The element's local name when it is in the Atom namespace, else null. */
    private static String atomName(Element element) {
        return "http://www.w3.org/2005/Atom".equals(element.getNamespaceURI()) ? element.getLocalName() : null;
    }

    private static String value(Element element) {
        // An href attribute wins, so link elements give their target; otherwise the trimmed text
        // of the element and everything below it.
        return element.hasAttribute("href") ? element.getAttribute("href") : element.getTextContent().trim();
    }
}
