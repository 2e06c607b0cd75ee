/*
 * Lets a client reset its session's inactivity timer without any other effect. The endpoint
 * requires a session and skips the authorization check, and respond touches the current session
 * unless timeouts are counted from session creation.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;

import java.io.IOException;

public class UpdateSessionTimerEndpoint extends WebApiEndpoint {

    public static final String updateSessionTimerPath = withWebApiPrefix("/updateSessionTimer");

    @Override
    public String getPath() {
        return updateSessionTimerPath;
    }

    @Override
    public boolean needsSession() {
        return true;
    }

    @Override
    public boolean checksAuthorization() {
        return false;
    }

    /**
     * Zugriff auf die Session ohne irgendwelche Aktionen, um das Sessiontimeout zurückzusetzen
     */
    @Override
    public void respond(HttpRequest request, HttpResponse response) throws IOException {
        Session2 session2 = Session2.getCurrent();
        try {
            // When timeouts run from creation, touching activity would not extend the session, so
            // it is skipped. A missing session is not an error either; the reply is 200 in every
            // case that returns normally.
            boolean reset = session2 != null && !SessionManager.getInstance().isTimeoutFromCreation();
            if (reset) {
                session2.touchLastActivity();
            }
            response.setResponseCode(200);
        } finally {
            // Ends the response here; WebApiEndpoint.serve calls finish again in its own finally
            // block.
            response.finish();
        }
    }
}
