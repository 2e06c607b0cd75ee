package de.cyvelix.framework.modules.gui.misc.endpoint;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.WebApiEndpoint;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerRegistry;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallback;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;
import de.cyvelix.util.StringUtil;

import java.util.List;

/**
 * Diese Klasse beschreibt einen Endpunkt, der über einen {@link HttpCallback Handler} bedient wird.
 */
public class ServiceEndpoint {

    /**
     * Prüft, ob der übergebene String ein valider URI für einen WebService ist (also kein Pfad reserviert ist)
     */
    public static boolean isValidPath(String uri) {
        // führende und anhängende Slashs entfernen (leeren und nur-Slash-Pfade verhindern)
        String path = StringUtil.removeTrailingChar(uri, '/');
        path = StringUtil.removeLeadingChar(path, '/').trim();
        // After leading and trailing slashes are trimmed, an empty or slash-only path such as "/"
        // or "//" is rejected.
        if (path.replace("/", "").trim().isEmpty()) {
            // Nichtssagender Pfad :-)
            return false;
        }

        // "Reservierte" Pfade abfangen
        return ((!path.equals("app"))
                && (!path.equals("ajax"))
                && (!path.equals("static.connection"))
                && (!path.equals("WEB-RES")));
    }

    private String host;
    private int port;
    private String path;
    private boolean secure;
    private HttpCallback handler;
    private boolean started = false;

    private ServiceEndpoint(String path, boolean secure, HttpCallback handler) {
        // Without an explicit host and port, the endpoint uses "localhost" and port -1.
        this("localhost", -1, path, secure, handler);
    }

    private ServiceEndpoint(String host, int port, String path, boolean secure, HttpCallback handler) {
        this.host = host;
        this.port = port;
        this.path = path;
        this.secure = secure;
        this.handler = handler;
    }

    /**
     * Erzeugt ein {@link ServiceEndpoint}
     */
    public static ServiceEndpoint create(String path, boolean secure, HttpCallback handler) {
        return new ServiceEndpoint(path, secure, handler);
    }

    /**
     * Erzeugt ein {@link ServiceEndpoint} für das übergebene {@link RESTfulEndpoint}.
     */
    public static ServiceEndpoint fromRestfulEndpoint(RESTfulEndpoint restfulEndpoint) {
        return new ServiceEndpoint(restfulEndpoint.getUri(), false, restfulEndpoint);
    }

    /**
     * Erzeugt ein {@link ServiceEndpoint} für das übergebene {@link WebApiEndpoint}. Das {@link ServiceEndpoint}
     * wird nur erzeugt, wenn die aktuelle Output-Implementierung eine Unterstützung für Java EE aktiviert hat.
     *
     * @return <code>null</code>, falls Java EE nicht aktiv ist
     */
    public static ServiceEndpoint fromWebApi(WebApiEndpoint webApiEndpoint) {
        if (!J2eeOutput.isJ2eeActive()) {
            return null;
        }
        String path = webApiEndpoint.getPath();
        // The secure flag is taken from needsSession.
        return new ServiceEndpoint(path, webApiEndpoint.needsSession(), webApiEndpoint);
    }

    /**
     * Erzeugt ein {@link ServiceEndpoint}, wobei der Host und der Port ebenfalls angegeben werden.
     */
    public static ServiceEndpoint createWithPort(String host, int port, String path, boolean secure, HttpCallback handler) {
        return new ServiceEndpoint(host, port, path, secure, handler);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public HttpCallback getHandler() {
        return handler;
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * Startet den WebService bzw. registriert diesen beim {@link HttpServerRegistry}.
     */
    public void start() {
        // WebService bzw. Endpoint bereits registriert
        if (started) {
            // start is idempotent. A failed registration leaves started false, so a later call
            // retries.
            return;
        }

        // Gültigkeit des Pfades prüfen
        if (!isValidPath(getPath())) {
            Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, "Invalid endpoint URI for webservice \"" + handler.getClass().getName() + "\": " + getPath());
            return;
        }

        // Registrierung beim EndpointManager
        try {
            HttpServerRegistry.getInstance().register(getHost(), getPort(), isSecure(), getPath(), getHandler());
            // Set only after the registration succeeded.
            started = true;
        } catch (Throwable t) {
            // Any Throwable from the registration is logged and not rethrown.
            Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, t);
        }
    }

    /**
     * Beendet den WebService bzw. entfernt diesen beim {@link HttpServerRegistry}.
     */
    public void stop() {
        // WebService bzw. Endpoint bereits entfernt
        if (!started) {
            return;
        }

        // Entfernung beim EndpointManager
        HttpServerRegistry.getInstance().unregister(getPort(), getPath());
        started = false;
    }

    /**
     * Läuft der WebService?
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Registriert den Endpunkt, see {@link #start()}
     */
    public void register() {
        start();
    }

    /**
     * Entfernt den Endpunkt, see {@link #stop()}
     */
    public void unregister() {
        stop();
    }

    /**
     * Bereinigt die Caches des eigentlichen {@link HttpCallback handlers}.
     */
    public void clearCaches() {
        // Only RESTfulEndpoint handlers have caches to clear; for all other handlers this does
        // nothing.
        if (handler instanceof RESTfulEndpoint) {
            ((RESTfulEndpoint)handler).clearCaches();
        }
    }

    /**
     * Erstellt einen {@link ServiceEndpoint} für die übergebenen Parameter und fügt ihn zu {@code endpoints} hinzu,
     * falls Host und Port oder die URI des Endpunkts gesetzt sind.
     */
    public static void addEndpointIfValid(RESTfulEndpoint e, ConfigOption option, List<ServiceEndpoint> endpoints, String host, int port, LogCategory logCategory) {
        // Host and port are used only if the host is non-empty and the port is above zero.
        // Otherwise the default host and port are used if the URI is set; with neither, no
        // endpoint is added and only a log entry is written.
        if (StringUtil.allNonEmpty(host) && port > 0) {
            endpoints.add(createWithPort(host, port, e.getUri(), false, e));
        } else if (StringUtil.allNonEmpty(e.getUri())) {
            endpoints.add(create(e.getUri(), false, e));
        } else {
            Logger2.log(logCategory, LogType.INFO, "Empty URI for endpoint with configuration key \"" + option.getKey() + "\"! Endpoint was not created!");
        }
    }

}
