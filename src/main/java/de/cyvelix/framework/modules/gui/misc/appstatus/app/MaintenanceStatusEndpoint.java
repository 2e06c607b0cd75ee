/*
 * Answers status requests during maintenance. The exact URI /status/code gets only a response code
 * from the inherited resolveResponseCode, and any other URI gets a fixed text body. checkDatabases
 * always returns true.
 */
package de.cyvelix.framework.modules.gui.misc.appstatus.app;

import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.StatusEndpoint;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Status-Endpoint der Wartungsanwendung.
 */
public class MaintenanceStatusEndpoint extends StatusEndpoint {

    @Override
    public void respond(HttpRequest request, HttpResponse response) throws IOException {
        if (request.getUri().equals("/status/code")) {
            response.setResponseCode(resolveResponseCode(request));
        } else {
            OutputStream outputStream = response.getOutputStream(false);
            outputStream.write("Status (Maintenance)".getBytes());
        }
    }

    @Override
    protected boolean checkDatabases() {
        return true;
    }
}
