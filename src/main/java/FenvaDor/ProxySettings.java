package FenvaDor;

class ProxySettings {
    /**
     * The SOCKS proxy of the ProxyHost and ProxyPort (default 1080) properties as "Proxy=host:port", "Proxy=" when none.
     */
    static String describe(PropertySource source) {
        String host = source.getProperty("ProxyHost");
        if (StringUtils.isEmpty(host)) return "Proxy=";
        return "Proxy=" + host + ":" + StringUtils.ifEmpty(source.getProperty("ProxyPort"), "1080");
    }
}
