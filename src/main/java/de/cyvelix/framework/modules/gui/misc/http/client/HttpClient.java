/*
 * A stateful HTTP client that keeps one HttpURLConnection at a time under a fixed URL prefix, and
 * carries cookies and auth headers from one request to the next. A caller runs connect or
 * connectWithLength, may adjust the method or headers, writes a body through getOutputStream, then
 * reads the status, headers and body and calls disconnect. Cookies from Set-Cookie headers go into
 * a store kept for the life of the client, and every later connect sends them back. When encrypted
 * is set, response bodies are decrypted by a CipherWrapper. Opening a connection through a proxy
 * briefly changes JVM-wide system properties under a static lock.
 */
package de.cyvelix.framework.modules.gui.misc.http.client;

import de.cyvelix.framework.modules.gui.misc.http.multimap.Cookie2;
import de.cyvelix.framework.modules.gui.misc.http.multimap.CookieStore;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.security.cipher.CipherConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

public class HttpClient {

    /**
     * Static, so every client shares one lock, because the proxy system properties it guards
     * belong to the whole JVM.
     */
    private static final Object lock = new Object();
    /**
     * Kept without a trailing slash, so connectWithLength can join it to a path with exactly one
     * '/'.
     */
    private String urlPrefix;
    /**
     * Replaced on every connect and null before the first one, so methods that touch it throw
     * NullPointerException until connect has run.
     */
    private HttpURLConnection connection;
    /**
     * Lives as long as the client, so cookies received on one connection are sent on every later
     * one.
     */
    private CookieStore cookies = new CookieStore();
    private SecureString basicAuth;
    private SecureString bearerAuth;
    private InputStream inputStream;
    private InputStream errorStream;
    private OutputStream outputStream;
    private boolean connected = false;
    private boolean cookiesEnabled = true;
    /**
     * Stops one response's Set-Cookie headers from being read twice; connectWithLength resets it
     * for each new connection.
     */
    private boolean cookiesParsed;
    private ProxySettings proxy;
    /**
     * When true, getInputStream and getErrorStream wrap the raw stream in a CipherWrapper; the
     * field is package-private and is passed along through this to EncryptingOutputStream.
     */
    boolean encrypted = false;
    /**
     * Milliseconds, 120 seconds by default; it is used for both the connect and the read timeout
     * and only takes effect at the next connect.
     */
    private int timeout = 120 * 1000;

    public HttpClient(String urlPrefix) {
        this.urlPrefix = StringUtil.removeTrailingChar(urlPrefix, '/');
        Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< New HttpClient " + urlPrefix);
    }

    public HttpClient(String urlPrefix, boolean encrypted) {
        this(urlPrefix);
        this.encrypted = encrypted;
    }

    public void setProxy(ProxySettings proxy) {
        this.proxy = proxy;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void connect(String path) throws IOException {
        connectWithLength(path, 0);
    }

    /**
     * Builds the URL, opens the connection and sets every request header; nothing is sent yet,
     * because HttpURLConnection only sends on the first stream or response call.
     */
    public void connectWithLength(String path, int length) throws IOException {
        Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Connect: " + path);

        if (connected) {
            // Closing the old connection parses its cookies first, so cookies from the previous
            // response go out with this request.
            disconnect();
        }

        cookiesParsed = false;

        String url;

        String relativePath = StringUtil.removeLeadingChar(path, '/');
        if (relativePath.equals("")) {
            url = this.urlPrefix;
        } else {
            url = this.urlPrefix + "/" + relativePath;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new MalformedURLException("Invalid url: " + url);
        }

        connection = openConnection(new URL(url));
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; de; rv:1.9.1.3) Gecko/20090824 Firefox/3.5.3 (.NET CLR 3.5.30729)");
        // Redirects are not followed, so the caller sees a 3xx status itself and its Set-Cookie
        // headers reach the cookie store.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(this.timeout);
        connection.setReadTimeout(this.timeout);
        // A length of 0 keeps the default method (GET unless setRequestMethod changes it); any
        // positive length makes the request a POST with a body.
        if (length > 0) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true); // bedeutet auch, dass das Verb POST ist
        }
        connection.setUseCaches(false);
        connection.setAllowUserInteraction(true);
        // These headers must be set before any stream is opened, because HttpURLConnection rejects
        // request properties once it is connected. Bearer runs after basic, so if both are set the
        // bearer value replaces the Authorization header.
        sendCookies();
        sendBasicAuth();
        sendBearerAuth();
        sendProxyAuth();
        // Content-Length is always sent, as "0" for connect.
        setContentLength(length);

        connected = true;
    }

    /**
     * Protected so a subclass can supply its own connection; with no proxy, or a disabled one, it
     * opens a direct connection and leaves the system properties alone.
     */
    protected HttpURLConnection openConnection(URL url) throws IOException {
        // Das Setzen der System-Properties ist gemeinsamer Zustand (d.h. nicht reenterant-faehig)
        // Daher muss der Code als Ganzes mit einem Lock geschuetzt werden.
        synchronized (lock) {
            if ((proxy == null) || !proxy.isEnabled()) {
                return (HttpURLConnection)url.openConnection();
            }
            // Takes a snapshot of the current JVM proxy properties so they can be put back once
            // this connection has picked its proxy.
            ProxySettings oldProxySettings = ProxySettings.fromSystemProperties();
            try {
                proxy.applySystemProperties();
                URI uri = new URI(url.toExternalForm());
                ProxySelector proxySel = ProxySelector.getDefault();
                // Uses the first proxy that the default ProxySelector returns for this URI, which
                // is worked out from the properties just applied.
                Proxy proxyServer = proxySel.select(uri).iterator().next();
                HttpURLConnection result = (HttpURLConnection)url.openConnection(proxyServer);
                // vorherige Proxy-Einstellungen wiederherstellen
                oldProxySettings.applySystemProperties();
                return result;
            } catch (URISyntaxException e) {
                Logger2.log(LogCategory.HTTP_ERROR, LogType.ERROR, e);
                // Only the message of the URISyntaxException is kept in the IOException.
                throw new IOException(e.getMessage());
            }
        }
    }

    /**
     * Returns an empty string, never null, before the first connect.
     */
    public String getCurrentUrl() {
        if (connection != null) {
            URL url = connection.getURL();
            if (url != null) {
                return url.toString();
            }
        }
        return "";
    }

    public void disconnect() {
        closeConnection(true);
    }

    /**
     * Closes every stream it opened and then the connection. Every close error is ignored, so the
     * method always leaves connected false.
     */
    public void closeConnection(boolean parseCookiesBeforClose) {
        Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Disconnect");

        // Calling it again after a disconnect does nothing, not even cookie parsing.
        if (!connected) {
            return;
        }
        if (parseCookiesBeforClose) {
            parseCookies();
        }
        try {
            boolean inputStreamClosedWhileReadingFromServer = false;

            // Records that a response body was being read, so the connection's own input stream is
            // also closed below.
            if (inputStream != null) {
                inputStreamClosedWhileReadingFromServer = true;
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
                inputStream = null;
            }
            if (errorStream != null) {
                try {
                    errorStream.close();
                } catch (IOException e) {
                }
                errorStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                }
                outputStream = null;
            }
            try {
                // For a connection without doOutput this throws ProtocolException, an IOException,
                // and the catch drops it.
                connection.getOutputStream().flush();
                connection.getOutputStream().close();
            } catch (IOException e) {
            }
            if (inputStreamClosedWhileReadingFromServer) {
                // Nur wenn ein Input-Stream geoeffnet war, auch den Input-Stream der Verbindung schliessen
                try {
                    connection.getInputStream().close();
                } catch (IOException | NullPointerException e) {
                }
            }
            connection.disconnect();

        } finally {
            connected = false;
        }
    }

    /**
     * Wraps the connection's body stream once and reuses that stream on later calls.
     */
    public BufferedOutputStream getOutputStream() throws IOException {
        Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Getting output stream");

        if (outputStream == null) {
            OutputStream base = connection.getOutputStream();
            outputStream = new EncryptingOutputStream(this, base);
        }
        // Each call returns a new 32 KB buffer that no field tracks, so the caller must flush it
        // before getInputStream, which flushes only the inner stream.
        return new BufferedOutputStream(outputStream, 32 * 1024);
    }

    public BufferedInputStream getInputStream() throws IOException {
        Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Getting input stream");

        // Reading headers here makes HttpURLConnection send the request, so the body must already
        // be fully written to the inner stream.
        parseCookies();
        if (outputStream != null) {
            outputStream.flush();
            // Closing the request body is required before the response can be read.
            outputStream.close();
            outputStream = null;
        }
        if (inputStream == null) {
            inputStream = connection.getInputStream();
            if (encrypted) {
                // The decrypting wrapper is made once per connection; later calls reuse the same
                // stream.
                inputStream = new CipherWrapper("Auto", CipherConstants.ALGORITHM, CipherConstants.KEY, CipherConstants.IV).wrapInputStream(inputStream);
            }
        }
        return new BufferedInputStream(inputStream, 32 * 1024);
    }

    public BufferedInputStream getErrorStream() throws IOException {
        Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Getting error stream");

        parseCookies();
        if (outputStream != null) {
            outputStream.flush();
            outputStream.close();
            outputStream = null;
        }
        if (errorStream == null) {
            errorStream = connection.getErrorStream();
            if (encrypted) {
                errorStream = new CipherWrapper("Auto", CipherConstants.ALGORITHM, CipherConstants.KEY, CipherConstants.IV).wrapInputStream(errorStream);
            }
        }
        return new BufferedInputStream(errorStream, 32 * 1024);
    }

    public int getResponseCode() throws IOException {
        // Calling getResponseCode sends the request if it has not been sent yet; the second call
        // returns the cached code.
        Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Getting response code: " + connection.getResponseCode());
        return connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Getting response message: " + connection.getResponseMessage());
        return connection.getResponseMessage();
    }

    public boolean isConnected() {
        return connected;
    }

    public void setCookiesEnabled(boolean cookiesEnabled) {
        this.cookiesEnabled = cookiesEnabled;
    }

    /**
     * Header index 0 is usually the status line with a null key, which the key check skips; the
     * loop ends at the first index with no value.
     */
    private void parseCookies() {
        if (!cookiesEnabled) return;
        if (cookiesParsed) return;

        Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Parsing cookies");
        int i = 0;

        while (true) {
            if (connection.getHeaderField(i) == null) break;

            String key = connection.getHeaderFieldKey(i);
            String value = connection.getHeaderField(i);

            if ((key != null) && (value != null)) {
                if (key.equalsIgnoreCase("Set-Cookie")) {
                    StringSplitter stringSplitter = new StringSplitter(value, "=");
                    if (stringSplitter.hasMoreElements()) {
                        String cookieName = stringSplitter.nextToken();
                        if (stringSplitter.hasMoreElements()) {
                            // Only the part after the first '=' and before the first ';' is kept,
                            // so "SID=a=b; Path=/" stores name SID and value "a=b"; the attributes
                            // are dropped.
                            String cookieValue = StringUtil.substringAfterChar(value, '=');
                            if (StringUtil.containsChar(cookieValue, ';')) {
                                cookieValue = StringUtil.substringBeforeChar(cookieValue, ';');
                            }
                            cookies.addCookie(cookieName, cookieValue);
                            Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Got cookie from server: " + cookieName);
                        }
                    }
                }
            }
            i++;
        }
        cookiesParsed = true;
    }

    private void sendCookies() {
        // Cookies are joined with ';' and no space.
        StringBuilder str = new StringBuilder();
        for (Cookie2 c : cookies.getCookies()) {
            if (str.length() > 0) {
                str.append(';');
            }
            str.append(c.toString());
        }
        if (str.length() > 0) {
            Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Sending cookie to server >");
            connection.setRequestProperty("Cookie", str.toString());
        }
    }

    private void sendBasicAuth() {
        if (basicAuth != null) {
            Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Sending basic authorization header >");
            connection.setRequestProperty("Authorization", basicAuth.getValue());
        }
    }

    private void sendBearerAuth() {
        if (bearerAuth != null) {
            Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Sending bearer authorization header >");
            connection.setRequestProperty("Authorization", bearerAuth.getValue());
        }
    }

    private void sendProxyAuth() {
        if (proxy == null) return;
        if (!proxy.isEnabled()) return;
        String authHeader = proxy.getAuthorizationHeader();
        if (authHeader == null) return;
        connection.setRequestProperty("Proxy-Authorization", authHeader);
    }

    private void setContentLength(int length) {
        Logger2.log(LogCategory.HTTP_CLIENT, LogType.DEBUG, "< Setting content length: " + length);
        connection.setRequestProperty("Content-Length", Long.toString(length));
    }

    public void setBasicAuth(String realm, String user, SecureString password) {
        // Example: user "a" and password "b" give "a:b", whose Base64 form makes "Basic YTpi"; the
        // full header value is what gets stored.
        String credentials = user + ":" + password.getValue();
        try {
            this.basicAuth =  new SecureString("Basic " + new String(Base64.encodeBase64(credentials.getBytes("UTF-8"))));
        } catch (UnsupportedEncodingException e) {
            // kann eigentlich nicht sein
            throw new RuntimeException(e);
        }
    }

    public void setBearerAuth(SecureString token) {
        // Takes effect only at the next connect, where it is written as the Authorization header.
        this.bearerAuth = new SecureString("Bearer " + token.getValue());
    }

    public void setRequestMethod(String method) throws ProtocolException {
        // Only works after connect and before any stream or response call, because the method is
        // locked once the connection is made.
        connection.setRequestMethod(method.toUpperCase());
    }

    public String getHeaderKey(int counter) throws ProtocolException {
        // When header 0 has a null key (the status line), every index moves up by one, so counter
        // 0 names the first real header.
        if (connection.getHeaderFieldKey(0) == null) {
            counter++;
        }
        return connection.getHeaderFieldKey(counter);
    }

    public String getHeaderValue(int counter) throws ProtocolException {
        if (connection.getHeaderFieldKey(0) == null) {
            counter++;
        }
        return connection.getHeaderField(counter);
    }

    /**
     * A linear, case-insensitive search over the trimmed names that returns the first match
     * trimmed; it stops at the first index where the name or value is null.
     */
    public String getHeaderField(String name) throws ProtocolException {
        int counter = 0;
        String key = getHeaderKey(counter);
        String value = getHeaderValue(counter);

        while ((key != null) && (value != null)) {
            if (key.trim().equalsIgnoreCase(name.trim())) {
                return value.trim();
            }
            counter++;
            key = getHeaderKey(counter);
            value = getHeaderValue(counter);
        }
        return null;
    }

    public void setRequestHeader(String headerName, String headerValue) {
        // Only valid between connect and the first stream or response call, and it replaces any
        // value already set, such as the Cookie or Authorization headers.
        connection.setRequestProperty(headerName, headerValue);
    }
}
