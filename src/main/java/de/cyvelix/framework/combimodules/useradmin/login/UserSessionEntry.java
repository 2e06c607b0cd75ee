/*
 * Pairs a user with the session they logged in on and the time of that login, set once through the
 * constructor and only read afterwards, so UserSessionSet can search these records.
 */
package de.cyvelix.framework.combimodules.useradmin.login;

import de.cyvelix.framework.combimodules.useradmin.user.User;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.Date;

public class UserSessionEntry {

    private User user;
    private Session2 session;
    private Date loginDate;

    public UserSessionEntry(User user, Session2 session, Date loginDate) {
        this.user = user;
        this.session = session;
        this.loginDate = loginDate;
    }

    public User getUser() {
        return user;
    }

    public Session2 getSession() {
        return session;
    }

    public Date getLoginDate() {
        return loginDate;
    }
}
