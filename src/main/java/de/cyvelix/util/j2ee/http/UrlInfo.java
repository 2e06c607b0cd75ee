/*
 * Holds the scheme, host, port and https flag of a URL; parse fills them in through java.net.URL,
 * which throws MalformedURLException for text it cannot parse.
 */
package de.cyvelix.util.j2ee.http;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlInfo {

    private String scheme;
    private String host;
    private int port;
    private boolean secure;

    public UrlInfo(String scheme, String host, int port, boolean secure) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.secure = secure;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public static UrlInfo parse(String url) throws MalformedURLException {
        URL m = new URL(url);
        String protocol = m.getProtocol();
        String host = m.getHost();
        boolean secure = protocol.equalsIgnoreCase("https");
        int port = m.getPort() == -1 ? m.getDefaultPort() : m.getPort();
        return new UrlInfo(protocol, host, port, secure);
    }

}
