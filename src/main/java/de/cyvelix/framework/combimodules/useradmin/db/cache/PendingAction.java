/*
 * Holds one queued change: the action string, the affected record and the id of the session that
 * caused it, which is null when there was no current session.
 */
package de.cyvelix.framework.combimodules.useradmin.db.cache;

import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;

public class PendingAction {
    private String action;
    private OrgEditRecord user;
    private String sessionId;

    public PendingAction(String action, OrgEditRecord user, String sessionId) {
        this.action = action;
        this.user = user;
        this.sessionId = sessionId;
    }

    public String getAction() {
        return action;
    }

    public OrgEditRecord getUser() {
        return user;
    }

    public String getSessionId() {
        return sessionId;
    }
}
