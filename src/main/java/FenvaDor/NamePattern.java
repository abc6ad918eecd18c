package FenvaDor;

import java.text.MessageFormat;

/**
 * Renames a column by a java.text.MessageFormat pattern in which {0} stands for the name, e.g. "col_{0}".
 */
class NamePattern {
    private final MessageFormat format;

    NamePattern(String pattern) {
        this.format = new MessageFormat(pattern);
    }

    String apply(String name) {
        return format.format(new Object[] {name});
    }
}
