/*
 * Passes admin web API requests to the running application when that application implements
 * WebHandler. The request parameters are flattened into a list, and the handler's WebApiResult
 * becomes the HTTP status, the Content-Type header and a UTF-8 body. Without a handler the answer
 * is 501, and a null result gives 204 with no body.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.admin;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.webhandler.WebHandler;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.WebApiEndpoint;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.WebApiRequestContext;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.data.WebApiParameter;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.data.WebApiResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Web-API-Endpunkt für Administrationsanfragen. Die Anfrage wird an die aktuelle Anwendung weitergegeben, sofern
 * diese ein {@link WebHandler} ist; deren Ergebnis wird als Antwort geschrieben.
 */
public class AdminEndpoint extends WebApiEndpoint {

    public static final String adminPath = withWebApiPrefix("/admin");

    @Override
    public String getPath() {
        return adminPath;
    }

    @Override
    public boolean needsSession() {
        // This endpoint does not need a session and reports that it checks authorization itself.
        return false;
    }

    @Override
    public boolean checksAuthorization() {
        return true;
    }

    @Override
    public void respond(HttpRequest request, HttpResponse response) throws IOException {
        AbstractApplication application = AbstractApplication.getCurrentApplication();
        // A current application that is null or not a WebHandler gives 501 Not Implemented with no
        // body, and the request path is logged.
        if (!(application instanceof WebHandler)) {
            Logger2.log(LogCategory.WEB_API, LogType.ERROR, "Admin request without web handler (url='" + request.getRequestPath() + "')");
            response.setResponseCode(HttpURLConnection.HTTP_NOT_IMPLEMENTED);
            return;
        }
        WebHandler webHandler = (WebHandler)application;
        // The context carries only the handler's context path, the application's configuration,
        // the request and the response; the other arguments are null.
        WebApiRequestContext requestContext = new WebApiRequestContext(null, null, webHandler.getContextPath(),
                                                                       application.getConfiguration(), null, request, response);
        WebApiResult result = webHandler.handle(requestContext, readParameters(request));
        if (result == null) {
            response.setResponseCode(HttpURLConnection.HTTP_NO_CONTENT);
            return;
        }
        response.setResponseCode(result.getResponseCode());
        // The header and the body are each written only when the result has a value for them, so a
        // result with null content sends just the status code.
        if (result.getContentType() != null) {
            response.setHeader("Content-Type", result.getContentType());
        }
        if (result.getContent() != null) {
            // The content is encoded as UTF-8 whatever charset the Content-Type names.
            response.getOutputStream(false).write(result.getContent().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Ein Parameter mit mehreren Werten ergibt je Wert einen {@link WebApiParameter}.
     */
    private static List<WebApiParameter> readParameters(HttpRequest request) {
        List<WebApiParameter> parameters = new ArrayList<>();
        Map<String, String[]> parameterMap = request.getParameterMap();
        // A null parameter map, or a name whose value array is null, adds nothing, so the list may
        // be empty. For example a=1&a=2&b=3 gives a=1, a=2 and b=3, with names in the order the
        // map yields them.
        if (parameterMap != null) {
            for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
                if (entry.getValue() != null) {
                    for (String value : entry.getValue()) {
                        parameters.add(new WebApiParameter(entry.getKey(), value));
                    }
                }
            }
        }
        return parameters;
    }
}
