/*
 * Supplies the sessions the inter-application client runs messages in. Each one is a fresh
 * endpoint session that must have a project loaded, and the project's database connection is
 * renewed when the session is handed back.
 */
package de.cyvelix.apps.etk.util.session;

import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.interappcom.InterAppComClient;

public class EtkSessionBridge extends InterAppComClient {

    public EtkSessionBridge(String installationName, String iacPort, String servletPath, String context,
                                LogCategory infoLogCategory, LogCategory warningLogCategory, LogCategory errorLogCategory) {
        super(installationName, iacPort, servletPath, context, infoLogCategory, warningLogCategory, errorLogCategory);
    }

    /**
     * Returns null both when no session opens and when no project loads; in the second case the
     * session is destroyed first so it does not linger.
     */
    @Override
    protected Session2 getSession() {
        Session2 session = EtkMiscHelper.openEndpointSession();
        // Each message gets its own endpoint session; without one there is nothing to hand out.
        if (session != null) {
            if (EtkMiscHelper.loadProjectForSession(session) != null) {
                return session;
            } else {
                // Session ohne Projekt entfernen
                SessionManager.getInstance().destroySession(session);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reconnects the project's database before the base release, and only if the session_project
     * attribute holds a project; the cast throws ClassCastException for any other type stored
     * there.
     */
    @Override
    protected void releaseSession(Session2 session) {
        EtkProject project = (EtkProject)session.getAttribute("session_project");
        if (project != null) {
            project.reconnectDatabase(false, false);
        }
        super.releaseSession(session);
    }
}
