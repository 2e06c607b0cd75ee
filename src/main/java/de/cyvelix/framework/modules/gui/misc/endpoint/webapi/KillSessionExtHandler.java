/*
 * Ends every session that was started with a given external id. respond reads the extId request
 * parameter, selects the matching sessions from the SessionManager, logs each one out when the
 * user admin database is active and destroys it. The endpoint needs no session of its own, reports
 * checksAuthorization as false and takes its security setting from the system setting.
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
import de.cyvelix.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Standard-Endpoint, um externe Sessions zu beenden.
 */
public class KillSessionExtHandler extends WebApiEndpoint implements HttpEndpointHandler {

    public static final String killSessionExtPath = withWebApiPrefix("/killsessionext");

    @Override
    public final String getPath() {
        return killSessionExtPath;
    }

    @Override
    public boolean needsSession() {
        return false;
    }

    @Override
    public boolean checksAuthorization() {
        return false;
    }


    @Override
    public void respond(HttpRequest request, HttpResponse response) throws IOException {
        try {
            String ext = request.getParameter("extId");
            // A missing or empty extId ends the request without setting a response code, and the
            // finally block still closes the response.
            if (StringUtil.allEmpty(ext)) {
                return;
            }

            // alle Sessions mit der übergebenen externen Id
            List<Session2> sessions = SessionManager.getInstance().getSessionsById().values()
                      .stream().filter(act -> act.getStartParameters().getString("extId", "").equals(ext))
                      .collect(Collectors.toList());

            if (!sessions.isEmpty()) {
                // Read once before the loop, so every matched session gets the same logout
                // handling.
                boolean tokenActive = UserAdminDatabase2.isActive();
                sessions.forEach(s -> {
                    if (tokenActive) {
                        LoginHelper.logoutSession(s);
                    }
                    SessionManager.getInstance().destroySession(s);
                });
                response.setResponseCode(HttpURLConnection.HTTP_OK);
            } else {
                // When no session matches, the answer is 304, so repeating a call that already
                // succeeded for the same id gets 304 instead of 200.
                response.sendError(HttpURLConnection.HTTP_NOT_MODIFIED, "");
            }
        } finally {
            response.close();
        }
    }

    @Override
    public SecureStartSetting getSecuritySettings() {
        return loadSystemSecuritySetting();
    }

}
