/*
 * Keeps user-to-session records in a hash set and answers lookups over them by scanning every
 * entry. Each single-result finder returns the first match in the set's unordered iteration, or
 * null when none matches.
 */
package de.cyvelix.framework.combimodules.useradmin.login;

import de.cyvelix.framework.combimodules.useradmin.user.User;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * UserSessionEntry does not override equals or hashCode, so the set tells entries apart by
 * identity and keeps two records with the same user and session.
 */
public class UserSessionSet extends HashSet<UserSessionEntry> {

    public Session2 findSessionByUser(User user) {
        for (UserSessionEntry userSessionEntry : this) {
            // Matches users through isSameUser, whereas findLoginDateByUser compares ids with
            // equals.
            if (userSessionEntry.getUser().isSameUser(user)) {
                return userSessionEntry.getSession();
            }
        }
        return null;
    }

    public Date findLoginDateByUser(User user) {
        for (UserSessionEntry userSessionEntry : this) {
            if (userSessionEntry.getUser().getId().equals(user.getId())) {
                return userSessionEntry.getLoginDate();
            }
        }
        return null;
    }

    /**
     * Entries with a null session or a null session id are logged as errors and skipped, and the
     * scan goes on, so one bad entry does not stop the search.
     */
    public UserSessionEntry findEntryBySessionId(String sessionId) {
        for (UserSessionEntry userSessionEntry : this) {
            if (userSessionEntry.getSession() != null) {
                if (userSessionEntry.getSession().getId() != null) {
                    if (userSessionEntry.getSession().getId().equals(sessionId)) {
                        return userSessionEntry;
                    }
                } else {
                    Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, new NullPointerException("UserToSessionInformation: Session.ID = null (find user to session id: " + sessionId + ")"));
                }
            } else {
                Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, new NullPointerException("UserToSessionInformation: Session = null (find user to session id: " + sessionId + ")"));
            }
        }
        return null;
    }

    public Set<Session2> findSessionsByUsername(String userName) {
        Set<Session2> sessions = new HashSet<>();
        for (UserSessionEntry userSessionEntry : this) {
            // Unlike the other finders, this collects every match, so a user logged in on several
            // sessions yields all of them; an empty set means no match.
            if (userSessionEntry.getUser().getUsername().equals(userName)) {
                sessions.add(userSessionEntry.getSession());
            }
        }
        return sessions;
    }
}
