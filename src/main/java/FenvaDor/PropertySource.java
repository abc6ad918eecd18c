package FenvaDor;

/**
 * Something that holds connection settings by name.
 */
public interface PropertySource {
    String getProperty(String name);
}
