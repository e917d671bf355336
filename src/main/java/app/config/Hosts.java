package app.config;

/**
 * The one settings place for the hosts the app calls. When the system property "scanner.host"
 * (such as http://127.0.0.1:8080) is set, it replaces the scheme, host and port of every URL the
 * code names; otherwise the code's own hosts stand.
 */
public final class Hosts {
    public static String url(String url) {
        int path = url.indexOf('/', url.indexOf("://") + 3);
        // "scanner.host.<host>" points one host elsewhere, before "scanner.host" points them all.
        String host = System.getProperty("scanner.host." + url.substring(url.indexOf("://") + 3, path < 0 ? url.length() : path),
                System.getProperty("scanner.host"));
        if (host == null || host.isEmpty()) {
            return url;
        }
        return host + (path < 0 ? "" : url.substring(path));
    }
}
