package de.cyvelix.framework.modules.gui.misc.webservice.url;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.webservice.WebServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.webservice.exception.WebServiceException;

import javax.xml.ws.Endpoint;

/**
 * Webservice-Endpunkt unter einer eigenen URL (z.B. "http://0.0.0.0:8081/ws"). Der Endpunkt wird über den
 * HTTP-Server der JAX-WS-Laufzeit veröffentlicht, nicht über das Servlet.
 *
 * @param <T> Webservice-Klasse.
 */
public class UrlEndpoint<T extends Object> implements WebServiceEndpoint<T> {

    private final String url;
    private final Class<T> endpointClass;
    private Endpoint endpoint;

    /**
     * Konstruktor.
     *
     * @param url           URL, unter der der Webservice veröffentlicht wird.
     * @param endpointClass Implementierungsklasse des Webservices.
     */
    public UrlEndpoint(String url, Class<T> endpointClass) {
        this.url = url;
        this.endpointClass = endpointClass;
    }

    /**
     * Veröffentlicht den Webservice unter der URL; ein schon veröffentlichter Endpunkt wird vorher beendet.
     */
    @Override
    public synchronized void initialize() {
        // Stopping any earlier endpoint first lets initialize run again without publishing a
        // second endpoint on the same URL.
        destroy();
        try {
            // Needs an accessible no-argument constructor. Reflective failures are wrapped in a
            // WebServiceException.
            T implementor = endpointClass.getDeclaredConstructor().newInstance();
            Logger2.log(LogCategory.WEBSERVICE, LogType.DEBUG, "Publishing webservice " + endpointClass.getName() + " at " + url);
            endpoint = Endpoint.publish(url, implementor);
        } catch (ReflectiveOperationException e) {
            throw new WebServiceException("Failed to create webservice " + endpointClass.getName(), e);
        }
    }

    @Override
    public synchronized void destroy() {
        if (endpoint != null) {
            if (endpoint.isPublished()) {
                endpoint.stop();
            }
            // The field is cleared even when stop was skipped, so a second destroy does nothing.
            endpoint = null;
        }
    }

    /**
     * Vollständig: die URL ist gleich (Groß-/Kleinschreibung egal). Teilweise: der Pfad ist ein vorderer Teil der URL des
     * Endpunkts.
     */
    @Override
    public boolean matchesPath(String path, boolean complete) {
        if (path == null) {
            return false;
        }
        if (complete) {
            return url.equalsIgnoreCase(path);
        }
        String prefix = path.endsWith("/") ? path : path + "/";
        return url.toLowerCase().startsWith(prefix.toLowerCase());
    }

    /**
     * Anfragen an diesen Endpunkt beantwortet der HTTP-Server der JAX-WS-Laufzeit, nicht das Servlet.
     */
    @Override
    public boolean handleRequest(Object httpServletRequest, Object httpServletResponse) {
        // Returning false tells the caller that the servlet did not answer this request.
        return false;
    }
}
