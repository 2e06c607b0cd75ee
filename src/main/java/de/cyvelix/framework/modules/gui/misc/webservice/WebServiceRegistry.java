package de.cyvelix.framework.modules.gui.misc.webservice;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.webservice.exception.WebServiceException;
import de.cyvelix.framework.modules.gui.misc.webservice.url.UrlEndpoint;
import de.cyvelix.framework.modules.gui.misc.webservice.local.LocalEndpoint;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registry aller Webservice-Endpunkte.
 */
public class WebServiceRegistry {

    /**
     * Created eagerly. The endpoint list order decides which endpoint wins among several partial
     * path matches.
     */
    private static WebServiceRegistry instance = new WebServiceRegistry();
    private final List<WebServiceEndpoint> endpoints = new ArrayList<WebServiceEndpoint>();

    protected WebServiceRegistry() {
    }

    /**
     * Liefert die Instanz der Registry.
     *
     * @return Instanz der Registry.
     */
    public static WebServiceRegistry getInstance() {
        return instance;
    }

    /**
     * Beendet die Registry und alle registrierten Webservice-Endpunkte.
     */
    public void destroy() {
        for (WebServiceEndpoint endpoint : endpoints) {
            endpoint.destroy();
        }
        endpoints.clear();
    }

    /**
     * Registriert einen Webservice-Endpunkt.
     *
     * @param descriptor Beschreiber des Webservice-Endpunkts.
     */
    public void registerEndpoint(WebServiceDescriptor descriptor) {
        // If an endpoint already matches the normalized path, exactly or partially, that one is
        // reused. initialize() is then called on it again.
        String path = normalizePath(descriptor.getPath());
        WebServiceEndpoint endpoint = findEndpoint(path);
        if (endpoint == null) {
            endpoint = createEndpoint(path, descriptor.getEndpointClass());
            endpoints.add(endpoint);
        }
        endpoint.initialize();
    }

    /**
     * see {@link #registerEndpoint(WebServiceDescriptor)}
     */
    public void register(WebServiceDescriptor descriptor) {
        registerEndpoint(descriptor);
    }

    /**
     * Prüft, ob der angegebene Anfragepfad für einen Webservice bestimmt ist.
     *
     * @param path Anfragepfad zum Prüfen.
     * @return TRUE, falls der Anfragepfad für einen Webservice bestimmt ist, ansonsten FALSE.
     */
    public boolean isWebServicePath(String path) {
        // Accepts "/WEB-RES/ws", query forms like "/WEB-RES/ws?wsdl" and subpaths, but not
        // "/WEB-RES/wsx". Throws NullPointerException for a null path.
        return path.equals("/WEB-RES/ws") || path.startsWith("/WEB-RES/ws?")
               || path.startsWith("/WEB-RES/ws/");
    }

    /**
     * Führt den Anfragepfad aus.
     *
     * @param path               Anfragepfad.
     * @param httpServletRequest HTTP-Servlet-Serverrequest
     * @param httpServletResponse HTTP-Servlet-Serverresponse
     * @return TRUE, wenn die Anfrage verarbeitet werden konnte, ansonsten FALSE
     * @throws IOException In Auftretensfalle dieses Fehlers ist dieser
     *                     weiterzuleiten.
     * @see IOException
     */
    public boolean handleRequest(String path, Object httpServletRequest, Object httpServletResponse) throws IOException {
        // The query is dropped before matching, e.g. "/WEB-RES/ws/a?wsdl" becomes "/WEB-RES/ws/a".
        // Returns false when no endpoint matches.
        if (StringUtil.containsChar(path, '?')) {
            path = StringUtil.substringBeforeChar(path, '?');
        }
        WebServiceEndpoint endpoint = findEndpoint(path);
        return (endpoint != null) && endpoint.handleRequest(httpServletRequest, httpServletResponse);
    }

    /**
     * Any Throwable from construction is logged and rethrown wrapped in WebServiceException, so
     * registration fails.
     */
    private WebServiceEndpoint createEndpoint(String path, Class<? extends Object> endpointClass) {
        try {
            if (Utils.isUrl(path)) {
                // URL
                return new UrlEndpoint(path, endpointClass);
            } else {
                // Lokal
                return new LocalEndpoint(path, endpointClass);
            }
        } catch (Throwable e) {
            Logger2.logException(LogCategory.FRAMEWORK, LogType.ERROR, e);
            throw new WebServiceException("Failed to create webservice endpoint.", e);
        }
    }

    /**
     * All endpoints are checked for an exact match before any partial match. That way an exact
     * match beats an earlier partial one.
     */
    private WebServiceEndpoint findEndpoint(String path) {
        for (WebServiceEndpoint endpoint : endpoints) {
            if (endpoint.matchesPath(path, true)) {
                return endpoint;
            }
        }
        for (WebServiceEndpoint endpoint : endpoints) {
            if (endpoint.matchesPath(path, false)) {
                return endpoint;
            }
        }
        return null;
    }

    /**
     * "" becomes "/WEB-RES/ws", and "a" or "/a" becomes "/WEB-RES/ws/a". URLs and paths already
     * starting with "/WEB-RES/ws" are kept unchanged.
     */
    private String normalizePath(String path) {
        if (path.isEmpty()) {
            path = "/WEB-RES/ws";
        }
        if (path.equals("/WEB-RES/ws")) {
            return path;
        }
        if (Utils.isUrl(path) || StringUtil.startsWith(path, "/WEB-RES/ws", false)) {
            return path;
        }
        return "/WEB-RES/ws/" + StringUtil.removeLeadingChar(path, '/');
    }
}
