package de.cyvelix.framework.modules.gui.misc.webservice;

/**
 * Webservice-Beschreiber mit Infos, um einen Webservice zu instanziieren.
 */
public class WebServiceDescriptor {

    /**
     * May be empty, relative, or a full URL. WebServiceRegistry normalizes it, and a URL yields a
     * remote endpoint instead of a local one.
     */
    private String path;
    private Class<? extends Object> endpointClass;

    /**
     * Konstruktor.
     *
     * @param path          URL-Pfad des Webservices.
     * @param endpointClass Implementierungsklasse des Webservices.
     */
    public WebServiceDescriptor(final String path, final Class<? extends Object> endpointClass) {
        this.path = path;
        this.endpointClass = endpointClass;
    }

    /**
     * Liefert den URL-Pfad des Webservices.
     *
     * @return URL-Pfad.
     */
    public String getPath() {
        return path;
    }

    /**
     * Liefert die Implementierungsklasse des Webservices.
     *
     * @return Implementierungsklasse.
     */
    public Class<? extends Object> getEndpointClass() {
        return endpointClass;
    }
}
