/*
 * Answers ping requests with a 200 response after writing a debug log entry. needsSession returns
 * true and checksAuthorization returns false.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Standard-Endpoint für Ping-Anfragen.
 */
public class PingHandler extends WebApiEndpoint {

    public static final String pingPath = withWebApiPrefix("/ping");

    @Override
    public final String getPath() {
        return pingPath;
    }

    @Override
    public boolean needsSession() {
        return true; // neue/bestehende Session abfragen
    }

    @Override
    public boolean checksAuthorization() {
        return false;
    }

    @Override
    public void respond(HttpRequest request, HttpResponse response) throws IOException {
        Logger2.log(LogCategory.ENDPOINT, LogType.DEBUG, "Ping ...");
        response.setResponseCode(HttpURLConnection.HTTP_OK);
        // Closes the response right after setting the code, so nothing is written to the body.
        response.close();
    }


}
