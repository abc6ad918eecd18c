/*
 * Immutable holder that pairs a key string with a value string.
 */
package FenvaDor;

final class NameValuePair {
    public final String key;
    public final String value;

    public NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
