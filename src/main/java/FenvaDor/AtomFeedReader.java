/*
 * Handles Atom feed parser events. When the owner passed to the constructor implements
 * FeedListener, each event is forwarded to that owner. Two AtomFeedWriter instances receive every
 * entry: the entry writer gets all five strings and the link writer gets the third. reset()
 * rebuilds the XML document, serializer and namespace map, clears the entry list, and re-enables
 * both writers with the Atom namespace as their default. The constructor calls reset(), so a new
 * reader already starts in that state.
 */
package FenvaDor;

import java.util.Vector;

/**
 * Atom feed handler that forwards parser events to an optional {@link FeedListener}.
 */
public class AtomFeedReader extends FeedProcessor {

    private static final byte[] utf8Bom = {
            (byte) 0xef, (byte) 0xbb, (byte) 0xbf};

    private static String xmlnsPrefix = "xmlns";

    private Vector entries = new Vector();

    protected AtomFeedWriter entryWriter = null;
    protected AtomFeedWriter linkWriter = null;

    private String feedId = "";
    private String baseUri = "";
    private String encoding = "";
    private String language = "";

    private XmlDocument xmlBuilder = new XmlDocument();
    private XmlSerializer serializer = null;

    /**
     * Set only when the owner implements FeedListener; each forwarding method below does nothing
     * while this is null.
     */
    private FeedListener listener = null;

    private NamespaceMap namespaces = new NamespaceMap();


    /**
     * Value that the MaxEntries option reports and replaces; it stays -1 until the option is set.
     */
    private int maxEntries = -1;

    private byte[] defaultBuffer = defaultBytes;


    public AtomFeedReader(Object owner, Object context) {

        super(owner, context);
        if (owner instanceof FeedListener)
            listener = (FeedListener) owner;

        setOffset(0L);

        // Both writers must exist before reset() runs, because reset clears them and sets their
        // default namespace.
        entryWriter = new AtomFeedWriter(this, context);
        linkWriter = new AtomFeedWriter(this, context);

        options.setCharset("UTF-8");


        try {
            // A FeedException from reset() is swallowed here, so construction still succeeds and
            // leaves whatever state reset reached.
            reset();
        } catch (FeedException atomfeedparseexception) {
            // errors while resetting are ignored here
        }


    }

    /**
     * Releases the entry and link writers before the base shutdown runs.
     */
    @Override
    public void shutdown(boolean flag)
    {
        if (entryWriter != null)
        {
            entryWriter.release();
        }
        if (entryWriter != null)
        {
            linkWriter.release();
        }
        super.shutdown(flag);
    }

    /**
     * Prepares the reader for a new feed: a fresh XML document with a serializer bound to its
     * root, a new namespace map, an empty entry list and the default buffer restored.
     */
    @Override
    public void reset() throws FeedException {
        xmlBuilder = new XmlDocument();
        serializer = new XmlSerializer(xmlBuilder.root());
        namespaces = new NamespaceMap();

        defaultBuffer = defaultBytes;
        entries.clear();

        entryWriter.clear();
        entryWriter.setEnabled(true);

        linkWriter.clear();
        linkWriter.setEnabled(true);

        // by default we'll wrap everything in the Atom namespace.
        entryWriter.setDefaultNamespace("http://www.w3.org/2005/Atom");
        linkWriter.setDefaultNamespace("http://www.w3.org/2005/Atom");
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getLanguage() {
        return this.language;
    }

    @Override
    public void setEncoding(String encoding) {
        // Stores the form returned by StringUtils.normalizeEncoding, so getEncoding may not return
        // the exact string that was passed in.
        this.encoding = StringUtils.normalizeEncoding(encoding);
    }

    @Override
    public String getEncoding() {
        return this.encoding;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setBaseUri(String baseUri) {
        this.baseUri = baseUri;
    }

    /**
     * A MaxEntries query returns the current value as text, for example "-1" before any set. A
     * MaxEntries set stores the integer and returns an empty string. Any other option goes to the
     * base class.
     */
    @Override
    protected String handleOption(OptionRequest request) throws FeedException {
        if (request.is("MaxEntries")) {
            if (request.isQuery()) return "" + this.maxEntries;
            this.maxEntries = request.intValue();
            return "";
        }

        return super.handleOption(request);
    }


    @Override
    public void onStatus(int code, String message) {
        if (listener != null) listener.onStatus(code, message);
    }

    @Override
    public void onMessage(String source, int code, String message, String detail) {
        if (listener != null) listener.onMessage(source, code, message);
    }

    @Override
    public void onError(int code, String message)
    {
        // Base error handling runs before the listener sees the error.
        super.onError(code, message);
        if (listener != null) listener.onError(code, message);
    }

    @Override
    public void onProgress(int value) {
        if (listener != null) listener.onProgress(value);
    }

    @Override
    public void onData(int index, long position, byte[] data) {
        // Looks up what the indexed channel maps the position to and passes it to the listener as
        // an extra argument.
        if (listener != null) listener.onData(index, position, this.channels[index].lookup(position), data);
    }

    @Override
    public void onComplete(int value) {
        if (listener != null) listener.onComplete(value);
    }

    @Override
    public void onWarning(int code, String message) {
        if (listener != null) listener.onWarning(code, message);
    }

    @Override
    public void onProperty(String name, String value) {
        if (listener != null) listener.onProperty(name, value);
    }

    @Override
    public void onFlags(String name, boolean[] flags) {
        if (listener != null) listener.onFlags(name, flags);
    }

    /**
     * Each entry reaches both writers whether or not a listener is attached; the link writer
     * receives only the third argument.
     */
    @Override
    public void onEntry(String first, String second, String third, String fourth, String fifth, boolean flag) {
        entryWriter.writeEntry(first, second, third, fourth, fifth);
        linkWriter.writeLink(third);
        if (listener != null) listener.onEntry(first, second, third, fourth, fifth, flag);
    }

    @Override
    public void onField(String name, int index, String value) {
        if (listener != null) listener.onField(name, index, value);
    }

    @Override
    public void onRecord(int index, String name, String value) {
        if (listener != null) listener.onRecord(index, name, value);
    }

}
