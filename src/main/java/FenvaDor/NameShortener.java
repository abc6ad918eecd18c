package FenvaDor;

import java.util.Map;

/**
 * Shortens column names, keeping them distinct.
 */
final class NameShortener {
    private NameShortener() {
    }

    /**
     * @param used names already given, keyed by table name plus the normalized name in brackets
     * @param limit the longest name allowed, or 0 for no limit
     */
    static String shorten(Map<?, ?> used, TableRef table, String name, int limit, boolean trimmed) {
        String base = trimmed ? name.trim() : name;
        if (limit > 0 && base.length() > limit) {
            base = base.substring(0, limit);
        }
        String result = base;
        for (int n = 1; used.containsKey(table.getName() + "[" + StringUtils.normalize(result) + "]"); n++) {
            String suffix = Integer.toString(n);
            int keep = limit > 0 ? Math.min(base.length(), limit - suffix.length()) : base.length();
            result = base.substring(0, Math.max(keep, 0)) + suffix;
        }
        return result;
    }
}
