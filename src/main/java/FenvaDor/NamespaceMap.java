package FenvaDor;

import java.util.HashMap;

/** XML namespaces by prefix. */
public class NamespaceMap extends HashMap<String, String> {
}
