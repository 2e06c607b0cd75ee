package de.cyvelix.framework.modules.gui.misc.webservice;

/**
 * Schnittstelle für Webservice-Endpunkte.
 *
 * @param <T> Webservice-Klasse.
 */
public interface WebServiceEndpoint<T extends Object> {

    /**
     * Initalisiert den Endpunkt.
     */
    void initialize();

    /**
     * Aufräumen aller Ressourcen.
     */
    void destroy();

    /**
     * Prüft, ob die angegebene Pfad identisch mit dem Pfad des Endpunkt ist.
     *
     * @param path Zu prüfender Pfad.
     * @param complete Info, ob der Endpunkt im Pfad enthalten sein muss oder ob ein Teilstring reicht.
     * @return TRUE, wenn der Pfad zum Endpunkt passt, ansonsten FALSE
     */
    boolean matchesPath(String path, boolean complete);

    /**
     * Führt den Webservice-Aufruf aus.
     *
     * @param httpServletRequest HTTP-Servlet-Serverrequest
     * @param httpServletResponse HTTP-Servlet-Serverresponse
     * @return TRUE, wenn die Anfrage vom Endpunkt verarbeitet wurde, ansonsten FALSE
     */
    boolean handleRequest(Object httpServletRequest, Object httpServletResponse);
}
