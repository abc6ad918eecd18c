package FenvaDor;

import org.w3c.dom.Node;

/** Serializer bound to a DOM root (nothing calls a member yet). */
public class XmlSerializer {

    public XmlSerializer(Node root) {
    }
}
