/*
 * Declares the callbacks through which a caller receives status, progress, raw data, feed
 * properties, entries and their fields, warnings and errors. The interface itself fixes no order
 * of calls.
 */
package FenvaDor;

/** The caller's receiver of what an {@link AtomFeedReader} reads from a feed. */
public interface FeedListener {
    void onStatus(int code, String message);
    void onMessage(String source, int code, String message);
    void onError(int code, String message);
    void onProgress(int percent);
    void onData(int channel, long position, int line, byte[] data);
    void onComplete(int entries);
    void onWarning(int code, String message);
    void onProperty(String name, String value);
    void onFlags(String name, boolean[] flags);
    void onEntry(String id, String title, String link, String updated, String summary, boolean last);
    void onField(String name, int entry, String value);
    void onRecord(int index, String name, String value);
}
