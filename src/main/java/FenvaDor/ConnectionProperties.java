package FenvaDor;

import java.util.Properties;

/**
 * The properties a connection is opened with.
 */
public class ConnectionProperties extends Properties implements PropertySource {
    public boolean getBoolean(String name, boolean defaultValue) {
        return StringUtils.toBoolean(getProperty(name), defaultValue);
    }
}
