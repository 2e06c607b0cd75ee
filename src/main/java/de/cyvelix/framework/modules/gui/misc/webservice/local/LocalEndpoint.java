/*
 * Hosts a JAX-WS web service inside the application's own servlet rather than on a separate HTTP
 * server. initialize builds the implementation through its no-argument constructor and publishes
 * it into a ServletContext, whereupon the runtime places its handler on that context. The servlet
 * finds the endpoint via matchesPath and passes each request to handleRequest, which wraps request
 * and response in a ServletExchange and lets the handler process it. The exchange collects
 * response headers in a map and copies them to the servlet response once, just before the body
 * stream is fetched or the exchange is closed.
 */
package de.cyvelix.framework.modules.gui.misc.webservice.local;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.webservice.WebServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.webservice.exception.WebServiceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.ws.Endpoint;
import javax.xml.ws.spi.http.HttpContext;
import javax.xml.ws.spi.http.HttpExchange;
import javax.xml.ws.spi.http.HttpHandler;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Webservice-Endpunkt unter einem Pfad des Servlets (z.B. "/WEB-RES/ws/parts"). Die Anfragen reicht das Servlet über
 * {@link #handleRequest(Object, Object)} an die JAX-WS-Laufzeit weiter.
 *
 * @param <T> Webservice-Klasse.
 */
public class LocalEndpoint<T extends Object> implements WebServiceEndpoint<T> {

    /**
     * Path of the endpoint inside the web application; matchesPath compares against it, and as the
     * context path it is what getPathInfo strips from incoming request paths.
     */
    private final String path;
    private final Class<T> endpointClass;
    /**
     * Created once per endpoint and reused each time it is published again; the runtime stores its
     * handler here on publish.
     */
    private final ServletContext context;
    /**
     * Null until initialize creates an endpoint and again after destroy; handleRequest refuses
     * requests while it is null.
     */
    private Endpoint endpoint;

    /**
     * Konstruktor.
     *
     * @param path          Pfad innerhalb der Webanwendung, unter dem der Webservice erreichbar ist.
     * @param endpointClass Implementierungsklasse des Webservices.
     */
    public LocalEndpoint(String path, Class<T> endpointClass) {
        this.path = path;
        this.endpointClass = endpointClass;
        this.context = new ServletContext(path);
    }

    /**
     * Veröffentlicht den Webservice im Kontext dieses Pfads; ein schon veröffentlichter Endpunkt wird vorher beendet. Lehnt
     * die JAX-WS-Laufzeit den Webservice ab (z.B. ohne Operationen), wird das protokolliert und der Endpunkt bleibt
     * unveröffentlicht.
     */
    @Override
    public synchronized void initialize() {
        // Stops any earlier publication first, so a repeated initialize does not leave two
        // endpoints bound to the same context.
        destroy();
        try {
            // The implementation class needs an accessible no-argument constructor; otherwise the
            // reflective failure is rethrown below as the unchecked WebServiceException.
            T implementor = endpointClass.getDeclaredConstructor().newInstance();
            Logger2.log(LogCategory.WEBSERVICE, LogType.DEBUG, "Publishing webservice " + endpointClass.getName() + " at " + path);
            endpoint = Endpoint.create(implementor);
            // Publishing to an HttpContext instead of a URL makes the runtime register its
            // HttpHandler on the context instead of opening its own server.
            endpoint.publish(context);
        } catch (ReflectiveOperationException e) {
            throw new WebServiceException("Failed to create webservice " + endpointClass.getName(), e);
        } catch (javax.xml.ws.WebServiceException e) {
            Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, e);
        }
    }

    @Override
    public synchronized void destroy() {
        if (endpoint != null) {
            if (endpoint.isPublished()) {
                endpoint.stop();
            }
            endpoint = null;
        }
    }

    /**
     * Vollständig: der Pfad ist gleich. Teilweise: der Pfad ist ein vorderer Teil des Pfads des Endpunkts, z.B. "/WEB-RES/ws"
     * für "/WEB-RES/ws/parts".
     */
    @Override
    public boolean matchesPath(String path, boolean complete) {
        if (path == null) {
            return false;
        }
        if (complete) {
            return this.path.equals(path);
        }
        // Appending a slash keeps the match to whole segments: with endpoint path
        // "/WEB-RES/ws/parts", "/WEB-RES/ws" becomes "/WEB-RES/ws/" and matches, "/WEB-RES/w"
        // becomes "/WEB-RES/w/" and does not, and the full path itself never matches partially.
        String prefix = path.endsWith("/") ? path : path + "/";
        return this.path.startsWith(prefix);
    }

    @Override
    public boolean handleRequest(Object httpServletRequest, Object httpServletResponse) {
        // The handler is present only after a publication has reached the context; together with
        // the endpoint check, returning false lets the servlet go on with other processing.
        HttpHandler handler = context.getHandler();
        if ((endpoint == null) || (handler == null)) {
            return false;
        }
        // The arguments are typed Object so callers need no servlet types; they must be an
        // HttpServletRequest and an HttpServletResponse, or the casts throw ClassCastException.
        ServletExchange exchange = new ServletExchange(context, (HttpServletRequest)httpServletRequest,
                                                       (HttpServletResponse)httpServletResponse);
        try {
            handler.handle(exchange);
            // Closing writes any headers the handler added without fetching the body, then flushes
            // the response buffer.
            exchange.close();
        } catch (IOException e) {
            Logger2.logException(LogCategory.WEBSERVICE, LogType.ERROR, e);
        }
        // True means the request was consumed, even when an IOException occurred and was only
        // logged.
        return true;
    }

    /**
     * Kontext der JAX-WS-Laufzeit für den Pfad des Endpunkts.
     */
    private static class ServletContext extends HttpContext {

        private final String path;

        ServletContext(String path) {
            this.path = path;
        }

        /**
         * Returns the handler field inherited from HttpContext, which the runtime sets during
         * publish; before that it is null.
         */
        HttpHandler getHandler() {
            return handler;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public Object getAttribute(String name) {
            // The context carries no attributes of its own; request attributes come through
            // ServletExchange.
            return null;
        }

        @Override
        public Set<String> getAttributeNames() {
            return Collections.emptySet();
        }
    }

    /**
     * Eine Servlet-Anfrage in der Form, die die JAX-WS-Laufzeit erwartet.
     */
    private static class ServletExchange extends HttpExchange {

        private final ServletContext context;
        private final HttpServletRequest request;
        private final HttpServletResponse response;
        /**
         * Request headers are copied once, in the container's order; keys keep the container's
         * spelling, so lookups in this map are case-sensitive, whereas getRequestHeader asks the
         * servlet request directly.
         */
        private final Map<String, List<String>> requestHeaders = new LinkedHashMap<>();
        private final Map<String, List<String>> responseHeaders = new LinkedHashMap<>();
        /**
         * Set by writeHeaders so the collected headers reach the servlet response only once.
         */
        private boolean headersWritten;

        ServletExchange(ServletContext context, HttpServletRequest request, HttpServletResponse response) {
            this.context = context;
            this.request = request;
            this.response = response;
            for (String name : Collections.list(request.getHeaderNames())) {
                requestHeaders.put(name, Collections.list(request.getHeaders(name)));
            }
        }

        @Override
        public Map<String, List<String>> getRequestHeaders() {
            return requestHeaders;
        }

        @Override
        public String getRequestHeader(String name) {
            return request.getHeader(name);
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return responseHeaders;
        }

        @Override
        public void addResponseHeader(String name, String value) {
            // Values accumulate per name, so every value of a repeated header is written later.
            responseHeaders.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        @Override
        public String getRequestURI() {
            return request.getRequestURI();
        }

        @Override
        public String getContextPath() {
            return request.getContextPath();
        }

        @Override
        public String getRequestMethod() {
            return request.getMethod();
        }

        @Override
        public HttpContext getHttpContext() {
            return context;
        }

        @Override
        public void close() throws IOException {
            writeHeaders();
            response.flushBuffer();
        }

        @Override
        public InputStream getRequestBody() throws IOException {
            return request.getInputStream();
        }

        @Override
        public OutputStream getResponseBody() throws IOException {
            // Headers are transferred before the output stream is handed out, because the servlet
            // response commits its headers once the body is written; headers added after this call
            // are not sent.
            writeHeaders();
            return response.getOutputStream();
        }

        @Override
        public void setStatus(int status) {
            response.setStatus(status);
        }

        @Override
        public InetSocketAddress getRemoteAddress() {
            // createUnresolved avoids a DNS lookup for each request.
            return InetSocketAddress.createUnresolved(request.getRemoteAddr(), request.getRemotePort());
        }

        @Override
        public InetSocketAddress getLocalAddress() {
            return InetSocketAddress.createUnresolved(request.getLocalAddr(), request.getLocalPort());
        }

        @Override
        public String getProtocol() {
            return request.getProtocol();
        }

        @Override
        public String getScheme() {
            return request.getScheme();
        }

        /**
         * Der Teil des Pfads nach dem Pfad des Endpunkts, z.B. "/x" für "/WEB-RES/ws/parts/x".
         */
        @Override
        public String getPathInfo() {
            // Servlet path plus path info gives the full path below the web application; with the
            // 17-character endpoint path "/WEB-RES/ws/parts", the text from index 17 on is
            // returned, and a path no longer than the endpoint path yields null.
            String servletPath = request.getServletPath() + ((request.getPathInfo() != null) ? request.getPathInfo() : "");
            if (servletPath.startsWith(context.getPath()) && (servletPath.length() > context.getPath().length())) {
                return servletPath.substring(context.getPath().length());
            }
            return null;
        }

        @Override
        public String getQueryString() {
            return request.getQueryString();
        }

        @Override
        public Object getAttribute(String name) {
            return request.getAttribute(name);
        }

        @Override
        public Set<String> getAttributeNames() {
            // Copies the attribute names into a new set on each call.
            return new HashSet<>(Collections.list(request.getAttributeNames()));
        }

        @Override
        public Principal getUserPrincipal() {
            return request.getUserPrincipal();
        }

        @Override
        public boolean isUserInRole(String role) {
            return request.isUserInRole(role);
        }

        /**
         * Die gesammelten Antwort-Header werden einmal, vor dem ersten Byte der Antwort, geschrieben.
         */
        private void writeHeaders() {
            if (headersWritten) {
                return;
            }
            headersWritten = true;
            for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
                for (String value : header.getValue()) {
                    // Content-Type goes through setContentType so the servlet response records it
                    // as its content type; other names use addHeader, which keeps every value
                    // rather than replacing earlier ones.
                    if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                        response.setContentType(value);
                    } else {
                        response.addHeader(header.getKey(), value);
                    }
                }
            }
        }
    }
}
