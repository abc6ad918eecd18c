package FenvaDor;

import java.util.ArrayList;
import java.util.List;

class SslSettings {
    /**
     * The connection properties whose names start with SSL, as "Name=Value".
     */
    static List<String> list(ConnectionProperties properties) {
        List<String> options = new ArrayList<>();
        for (String name : properties.stringPropertyNames()) {
            if (StringUtils.normalize(name).startsWith("SSL")) options.add(name + "=" + properties.getProperty(name));
        }
        return options;
    }
}
