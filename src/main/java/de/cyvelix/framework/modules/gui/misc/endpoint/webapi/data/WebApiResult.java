/*
 * Holds the immutable answer of a web API handler. AdminEndpoint turns it into the status code,
 * the Content-Type header and the body. The factories cover JSON success and plain-text errors;
 * the constructor allows any combination.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.data;

import java.net.HttpURLConnection;

/**
 * Ergebnis einer Web-API-Anfrage: HTTP-Statuscode, Content-Type und Inhalt der Antwort.
 */
public class WebApiResult {

    private final int responseCode;
    private final String contentType;
    private final String content;

    public WebApiResult(int responseCode, String contentType, String content) {
        this.responseCode = responseCode;
        this.contentType = contentType;
        this.content = content;
    }

    /**
     * Erfolgreiches Ergebnis (200) mit JSON-Inhalt
     */
    public static WebApiResult json(String content) {
        // The status is always 200, whatever the JSON content says.
        return new WebApiResult(HttpURLConnection.HTTP_OK, "application/json", content);
    }

    /**
     * Fehler mit Statuscode und Meldung als Text
     */
    public static WebApiResult error(int responseCode, String message) {
        // The message becomes the body. A null message makes AdminEndpoint send only the status
        // and the header.
        return new WebApiResult(responseCode, "text/plain", message);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }
}
