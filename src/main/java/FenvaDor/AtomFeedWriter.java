/*
 * Builds Atom XML text in one buffer. writeEntry and writeLink append an element only while
 * setEnabled(true) is in effect, and toString returns everything gathered so far.
 * setDefaultNamespace adds an xmlns attribute to each element written after it. clear empties the
 * buffer, and release also turns writing off until setEnabled is called again.
 */
package FenvaDor;

/** Writes the entries or links its {@link AtomFeedReader} hands it as Atom XML, while enabled. */
public class AtomFeedWriter {

    private final StringBuilder xml = new StringBuilder();
    private String xmlns = "";
    private boolean enabled;

    public AtomFeedWriter(AtomFeedReader reader, Object context) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDefaultNamespace(String namespace) {
        xmlns = " xmlns=\"" + namespace + '"';
    }

    public void clear() {
        xml.setLength(0);
    }

    /** Drops what was written and writes nothing more. */
    public void release() {
        clear();
        enabled = false;
    }

    public void writeEntry(String id, String title, String link, String updated, String summary) {
        if (enabled) xml.append(String.format("<entry%s><id>%s</id><title>%s</title><link href=\"%s\"/><updated>%s</updated>"
                + "<summary>%s</summary></entry>", xmlns, escape(id), escape(title), escape(link), escape(updated), escape(summary)));
    }

    public void writeLink(String href) {
        if (enabled) xml.append(String.format("<link%s href=\"%s\"/>", xmlns, escape(href)));
    }

    @Override
    public String toString() {
        return xml.toString();
    }

    private static String escape(String text) {
        // A null value becomes empty text, and '&' is replaced first so that the entities added
        // for '<' and '"' are not escaped a second time.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
