/*
 * Answers an HTTP request by passing the request parameters and the URL's query string to
 * EtkLinkNavigator.handleQuery. If navigation succeeds, the reply is 200; otherwise it is 403.
 * Either way the body is the status reason phrase as plain text, and the call always reports that
 * processing is finished.
 */
package de.cyvelix.apps.etk.link;

import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallback;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.ServletUtil;

import java.io.IOException;

public class EtkLinkHttpHandler implements HttpCallback {

    @Override
    public HttpCallbackResult serve(HttpRequest request, HttpResponse response) throws IOException {
        String query = ServletUtil.getUrlQuery(request.getRequestUrl());
        if (EtkLinkNavigator.handleQuery(ServletUtil.mapToProperties(request.getParameterMap(), ""), query)) {
            respond(response, 200);
            // Runs only on success, after the 200 response has been written, and calls
            // EventHelper.confirmAll for the current session.
            EventHelper.confirmAll(Session2.getCurrent());
        } else {
            respond(response, 403);
        }
        return HttpCallbackResult.PROCESSING_FINISHED;
    }

    /**
     * Swallows write failures, so serve still returns PROCESSING_FINISHED even if no response
     * could be sent.
     */
    protected void respond(HttpResponse response, int respondCode) {
        try {
            writeResponse(response, respondCode);
        } catch (IOException e) {
            // Antwort konnte nicht geschrieben werden
        }
    }

    protected void writeResponse(HttpResponse response, int respondCode) throws IOException {
        response.setHeader("Content-Type", "text/plain");
        response.setResponseCode(respondCode);
        // The no-argument getBytes encodes the reason phrase with the platform default charset.
        response.getOutputStream(false).write(HttpConstants.getReasonPhrase(respondCode).getBytes());
    }
}
