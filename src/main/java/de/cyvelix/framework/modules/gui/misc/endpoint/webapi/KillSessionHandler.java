/*
 * Ends the session of the current request: it logs out when the user admin database is active,
 * destroys the session and answers 200, or answers 403 when there is no current session. Unlike
 * the external variant, needsSession returns true.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.login.LoginHelper;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpEndpointHandler;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Standard-Endpoint, um die aktuelle Session zu beenden.
 */
public class KillSessionHandler extends WebApiEndpoint implements HttpEndpointHandler {

    public static final String killSessionPath = withWebApiPrefix("/killsession");

    @Override
    public final String getPath() {
        return killSessionPath;
    }

    @Override
    public boolean needsSession() {
        return true; // hier Session abfragen
    }

    @Override
    public boolean checksAuthorization() {
        return false;
    }

    @Override
    public void respond(HttpRequest request, HttpResponse response) throws IOException {
        Session2 curSession = Session2.getCurrentSession();
        // The finally block closes the response on every path, including the early 403 return and
        // any exception from logout or destroySession.
        try {
            if (curSession == null) {
                // es ist keine Session vorhanden
                response.sendError(HttpURLConnection.HTTP_FORBIDDEN, "");
                return;
            }

            if (UserAdminDatabase2.isActive()) {
                // Runs before destroySession, while the current session has not yet been
                // destroyed.
                LoginHelper.logout();
            }

            SessionManager.getInstance().destroySession(curSession);

            response.setResponseCode(HttpURLConnection.HTTP_OK);
        } finally {
            response.close();
        }
    }

    @Override
    public SecureStartSetting getSecuritySettings() {
        return loadSystemSecuritySetting();
    }


}
