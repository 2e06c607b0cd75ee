/*
 * Defines the user-admin rights as a static registry of shared instances, each with an app name,
 * alias, caption, assignable flag and set of required rights. Every constructor call adds the new
 * instance to one ordered set under a lock and drops the cached snapshot, and getAllRights and
 * findByAlias read that snapshot. The required sets form a graph: getAllRequiredRights follows it
 * downward and getDependentRights follows it upward. isGrantedTo and isGrantedWithValue query the
 * database for this right and then, recursively, for every required right, so one missing grant or
 * SQLException in the chain yields false.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ein Objekt dieser Klasse repräsentiert ein Recht innerhalb der Benutzerverwaltung.
 */
public class AdminRight {

    /**
     * Iteration follows insertion order, so the built-in constants come out in declaration order,
     * and rights created later through the protected constructor come after them.
     */
    private static final Set<AdminRight> ALL_RIGHTS = new LinkedHashSet<AdminRight>();  // LinkedHashSet, um immer in derselben Reihenfolge
    /**
     * Snapshot of ALL_RIGHTS that is read and reset only while holding the ALL_RIGHTS lock; null
     * means the next getAllRights call rebuilds it.
     */
    private static List<AdminRight> cachedRights = null;

    /**
     * Each required array may only name constants declared above it, because a static field that
     * has not been initialized yet is still null at that point.
     */
    public static final AdminRight USER_ADMIN_SETTINGS = new AdminRight("UserAdmin", "UserAdminSettings", "!!Einstellungen der Benutzerverwaltung bearbeiten", new AdminRight[0], true);
    public static final AdminRight SHOW_USER_ADMIN = new AdminRight("UserAdmin", "ShowUserAdmin", "!!Benutzerverwaltung zeigen", new AdminRight[0], true);
    public static final AdminRight CHANGE_PASSWORD_POLICY = new AdminRight("UserAdmin", "ChangePasswordPolicy", "!!Kennwortrichtlinie auswählen", new AdminRight[]{ SHOW_USER_ADMIN }, true);
    public static final AdminRight SHOW_USER = new AdminRight("UserAdmin", "ShowUser", "!!Benutzer zeigen", new AdminRight[0], true);
    public static final AdminRight ADD_USER = new AdminRight("UserAdmin", "AddUser", "!!Benutzer hinzufügen", new AdminRight[]{ SHOW_USER }, true);
    public static final AdminRight EDIT_USER = new AdminRight("UserAdmin", "EditUser", "!!Benutzer bearbeiten", new AdminRight[]{ SHOW_USER }, true);
    public static final AdminRight DELETE_USER = new AdminRight("UserAdmin", "DeleteUser", "!!Benutzer löschen", new AdminRight[]{ SHOW_USER }, true);
    public static final AdminRight DEACTIVATE_USER = new AdminRight("UserAdmin", "DeactivateUser", "!!Benutzer deaktivieren", new AdminRight[]{ SHOW_USER }, true);
    public static final AdminRight CHANGE_USER_NAME = new AdminRight("UserAdmin", "ChangeUserName", "!!Benutzernamen ändern", new AdminRight[]{ SHOW_USER }, true);
    public static final AdminRight CHANGE_PASSWORD = new AdminRight("UserAdmin", "ChangePassword", "!!Passwort ändern", new AdminRight[]{ EDIT_USER }, true);
    public static final AdminRight CHANGE_EMAIL = new AdminRight("UserAdmin", "ChangeEmail", "!!E-Mail Adresse ändern", new AdminRight[]{ EDIT_USER }, true);
    public static final AdminRight ANONYMIZE_USER = new AdminRight("UserAdmin", "AnonymizeUser", "!!Benutzer anonymisieren", new AdminRight[]{ EDIT_USER }, true);
    public static final AdminRight SHOW_2FA_SECRET = new AdminRight("UserAdmin", "Show2FASecret", "!!Zwei-Faktor-Authentifizierungscode anzeigen", new AdminRight[]{ SHOW_USER }, true);
    public static final AdminRight EDIT_2FA_SECRET = new AdminRight("UserAdmin", "Edit2FASecret", "!!Zwei-Faktor-Authentifizierung editieren", new AdminRight[]{ SHOW_USER }, true);
    public static final AdminRight SHOW_ORGANISATION = new AdminRight("UserAdmin", "ShowOrganisation", "!!Organisation zeigen", new AdminRight[]{ SHOW_USER_ADMIN }, true);
    public static final AdminRight ADD_ORGANISATION = new AdminRight("UserAdmin", "AddOrganisation", "!!Organisation hinzufügen", new AdminRight[]{ SHOW_ORGANISATION }, true);
    public static final AdminRight EDIT_ORGANISATION = new AdminRight("UserAdmin", "EditOrganisation", "!!Organisation bearbeiten", new AdminRight[]{ SHOW_ORGANISATION }, true);
    public static final AdminRight DELETE_ORGANISATION = new AdminRight("UserAdmin", "DeleteOrganisation", "!!Organisation löschen", new AdminRight[]{ SHOW_ORGANISATION }, true);
    public static final AdminRight ASSIGN_ORGANISATION = new AdminRight("UserAdmin", "AssignOrganisation", "!!Organisation zuweisen", new AdminRight[]{ SHOW_ORGANISATION }, true);
    public static final AdminRight SHOW_ROLE = new AdminRight("UserAdmin", "ShowRole", "!!Rolle zeigen", new AdminRight[]{ SHOW_USER_ADMIN }, true);
    public static final AdminRight ADD_ROLE = new AdminRight("UserAdmin", "AddRole", "!!Rolle hinzufügen", new AdminRight[]{ SHOW_ROLE }, true);
    public static final AdminRight EDIT_ROLE = new AdminRight("UserAdmin", "EditRole", "!!Rolle bearbeiten", new AdminRight[]{ SHOW_ROLE }, true);
    /**
     * Needs two rights, each of which needs SHOW_ROLE, so getAllRequiredRights gives ADD_ROLE,
     * EDIT_ROLE, SHOW_ROLE and SHOW_USER_ADMIN, each once, because the result is a set.
     */
    public static final AdminRight COPY_ROLE = new AdminRight("UserAdmin", "CopyRole", "!!Rolle kopieren", new AdminRight[]{ ADD_ROLE, EDIT_ROLE }, true);
    public static final AdminRight DELETE_ROLE = new AdminRight("UserAdmin", "DeleteRole", "!!Rolle löschen", new AdminRight[]{ SHOW_ROLE }, true);
    public static final AdminRight ASSIGN_ROLE = new AdminRight("UserAdmin", "AssignRole", "!!Rolle zuweisen", new AdminRight[]{ SHOW_ROLE }, true);
    public static final AdminRight SHOW_USER_PROPERTY = new AdminRight("UserAdmin", "ShowUserProperty", "!!Eigenschaft zeigen", new AdminRight[]{ SHOW_USER_ADMIN }, true);
    public static final AdminRight ADD_USER_PROPERTY = new AdminRight("UserAdmin", "AddUserProperty", "!!Eigenschaft hinzufügen", new AdminRight[]{ SHOW_USER_PROPERTY }, true);
    public static final AdminRight EDIT_USER_PROPERTY = new AdminRight("UserAdmin", "EditUserProperty", "!!Eigenschaft bearbeiten", new AdminRight[]{ SHOW_USER_PROPERTY }, true);
    public static final AdminRight DELETE_USER_PROPERTY = new AdminRight("UserAdmin", "DeleteUserProperty", "!!Eigenschaft löschen", new AdminRight[]{ SHOW_USER_PROPERTY }, true);
    public static final AdminRight SHOW_EDIT_USER_PROPERTY_VALUE = new AdminRight("UserAdmin", "ShowEditUserPropertyValue", "!!Eigenschaftswert anzeigen/bearbeiten", new AdminRight[0], true);
    public static final AdminRight SHOW_USER_CHANGE_HISTORY = new AdminRight("UserAdmin", "ShowUserChangeHistory", "!!Benutzer-Änderungshistorie anzeigen", new AdminRight[]{ SHOW_USER }, true);
    /**
     * Built with assignable false, so isAssignable reports false for it, but it is still
     * registered and returned by getAllRights like the assignable rights.
     */
    public static final AdminRight SHOW_USER_DATA_CONFIG = new AdminRight("UserAdmin", "ShowUserDataConfig", "!!Benutzerdaten-Konfiguration zeigen", new AdminRight[]{ SHOW_USER_ADMIN }, false);
    /**
     * SHOW_USER_ADMIN is listed directly and is also reached through SHOW_USER_DATA_CONFIG; the
     * set-based walks count it once.
     */
    public static final AdminRight EDIT_USER_DATA_CONFIG = new AdminRight("UserAdmin", "EditUserDataConfig", "!!Benutzerdaten-Konfiguration editieren", new AdminRight[]{ SHOW_USER_ADMIN, SHOW_USER_DATA_CONFIG }, false);
    public static final AdminRight EDIT_USER_DATA_VALUES = new AdminRight("UserAdmin", "EditUserDataValues", "!!Benutzerdatenwert bearbeiten", new AdminRight[]{ EDIT_USER }, true);
    public static final AdminRight ASSIGN_APP = new AdminRight("UserAdmin", "AssignApp", "!!Anwendung zuweisen", new AdminRight[0], true);
    public static final AdminRight SHOW_NEWS_SETTINGS = new AdminRight("UserAdmin", "ShowNewsSettings", "!!Nachrichtensystem konfigurieren", new AdminRight[]{ SHOW_USER_ADMIN }, true);
    public static final AdminRight PUBLISH_NEWS = new AdminRight("UserAdmin", "PublishNews", "!!Nachrichten publizieren", new AdminRight[]{ SHOW_USER_ADMIN, SHOW_ORGANISATION, SHOW_USER }, true);
    public static final AdminRight SEND_USER_ACCESS_DATA_MAIL = new AdminRight("UserAdmin", "SendUserAccessDataMail", "!!Benutzerdatenemail bei Anlage senden", new AdminRight[]{ ADD_USER }, true);
    public static final AdminRight EDIT_PROPERTY_SETTINGS = new AdminRight("UserAdmin", "EditPropertySettings", "!!Einstellungen für Eigenschaften bearbeiten", new AdminRight[]{ USER_ADMIN_SETTINGS }, true);
    public static final AdminRight SHOW_DATA_TOOLS_PANEL = new AdminRight("UserAdmin", "ShowDataToolsPanel", "!!Datenwerkzeuge zeigen", new AdminRight[]{ SHOW_USER_ADMIN }, true);
    public static final AdminRight SHOW_IMPORTS_PANEL = new AdminRight("UserAdmin", "ShowImportsPanel", "!!Importe zeigen", new AdminRight[]{ SHOW_USER_ADMIN }, false);
    public static final AdminRight MULTIPLE_LOGIN = new AdminRight("UserAdmin", "MultipleLogin", "!!Mehrfache Anmeldung gleichzeitig", new AdminRight[0], false);

    private String appName;
    private String alias;
    private String caption;
    private boolean assignable;
    private Set<AdminRight> requiredRights;

    /**
     * Protected so that subclasses can register further rights; a null requiredArray leaves the
     * required set empty, the same as an empty array.
     */
    protected AdminRight(String appName, String alias, String caption, AdminRight[] requiredArray, boolean assignable) {
        this.appName = appName;
        this.alias = alias;
        this.caption = caption;
        this.assignable = assignable;
        requiredRights = new HashSet<AdminRight>();
        if (requiredArray != null) {
            Collections.addAll(requiredRights, requiredArray);
        }
        // Registration and cache reset happen under the same lock that getAllRights uses, so once
        // construction returns, the next snapshot includes this right.
        synchronized (ALL_RIGHTS) {
            ALL_RIGHTS.add(this);
            cachedRights = null;
        }
    }

    /**
     * Returns the same shared list object until another right registers; registration swaps in a
     * new list, so a caller iterating an older list is not disturbed.
     */
    public static List<AdminRight> getAllRights() {
        synchronized (ALL_RIGHTS) {
            if (cachedRights == null) {
                List<AdminRight> rightList = new ArrayList<AdminRight>(ALL_RIGHTS);
                cachedRights = new CopyOnWriteArrayList<AdminRight>(rightList);
            }
            return cachedRights;
        }
    }

    /**
     * Linear scan in registration order with a case-sensitive match, returning the first hit; null
     * is returned when nothing matches, including for a null alias, because equals(null) is false.
     */
    public static AdminRight findByAlias(String alias) {
        for (AdminRight right : getAllRights()) {
            if (right.getAlias().equals(alias)) {
                return right;
            }
        }
        return null;
    }

    public String getAppName() {
        return appName;
    }

    public String getAlias() {
        return alias;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Liefer true, wenn das Recht an die Benutzer vergeben werden kann.
     *
     * @return true, wenn das Recht an die Benutzer vergeben werden kann
     */
    public boolean isAssignable() {
        return assignable;
    }

    /**
     * Liefert die evtl. benötigen weiteren Rechte {@link AdminRight}, die erfüllt sein müssen,
     * damit das aktuelle Recht zugewiesen werden kann.<br/>
     * Bspw. muss für das Recht ADD_USER auch das Recht SHOW_USER vorhanden sein
     *
     * @return eine Liste mit {@link AdminRight}s
     */
    public Set<AdminRight> getRequiredRights() {
        // Read-only view of the direct requirements only; use getAllRequiredRights for the
        // transitive closure.
        return Collections.unmodifiableSet(requiredRights);
    }

    /**
     * Depth-first recursion that collects each direct requirement plus everything below it,
     * excluding this right itself; for example CHANGE_PASSWORD gives EDIT_USER and SHOW_USER, and
     * a right with no requirements gives an empty set.
     */
    public Set<AdminRight> getAllRequiredRights() {
        Set<AdminRight> allRequired = new HashSet<AdminRight>();
        for (AdminRight right : requiredRights) {
            allRequired.add(right);
            allRequired.addAll(right.getAllRequiredRights());
        }
        return allRequired;
    }

    /**
     * Breadth-style walk in the reverse direction: for each queued right, every registered right
     * is scanned for one that lists it as required. For SHOW_USER, the first pass finds ADD_USER,
     * EDIT_USER and others, and later passes add SEND_USER_ACCESS_DATA_MAIL through ADD_USER and
     * CHANGE_PASSWORD through EDIT_USER.
     */
    public Set<AdminRight> getDependentRights() {
        Set<AdminRight> dependents = new HashSet<AdminRight>();
        Set<AdminRight> queue = new HashSet<AdminRight>();
        queue.add(this);
        while (queue.size() > 0) {
            // The queue is a HashSet, so the order of processing is arbitrary; the result is the
            // same set whatever the order.
            AdminRight curRight = queue.iterator().next();
            queue.remove(curRight);
            for (AdminRight right : AdminRight.getAllRights()) {
                if (right.getRequiredRights().contains(curRight)) {
                    dependents.add(right);
                    queue.add(right);
                }
            }
        }
        return dependents;
    }

    /**
     * Liefer true, wenn das Recht grundsätzlich nutzbar ist.
     *
     * @return true, wenn das Recht grundsätzlich nutzbar ist
     */
    public boolean isAvailable() {
        // Here the method always returns true; subclasses can override it, and isGrantedTo and
        // isGrantedWithValue consult it only when checkAvailable is true.
        return true;
    }

    /**
     * Prüft anhand des aktuellen Benutzers, ob dieser Benutzer das aktuelle AdminRight verliehen bekommen hat.
     *
     * @return true, wenn der aktuelle Benutzer das Recht besitzt
     */
    public boolean isGranted() {
        return checkGranted(true);
    }

    /**
     * Prüft anhand des aktuellen Benutzers, ob dieser Benutzer das aktuelle AdminRight verliehen bekommen hat.
     *
     * @return true, wenn der aktuelle Benutzer das Recht besitzt
     */
    public boolean checkGranted(boolean checkAvailable) {
        // Without a current user id the answer is false; otherwise the decision is delegated to
        // the cached user's hasAccess, with no database query in this method.
        String userId = UserAdminDatabase2.getCurrentUserId();
        if (userId == null) {
            return false;
        }
        return UserCache.getUser(userId).hasAccess(this);
    }

    /**
     * Checks the given user in the database, and each required right is checked against the
     * same userId. Any SQLException is logged and counts as not granted.
     */
    public boolean isGrantedTo(String userId, boolean checkAvailable) {
        // The availability check comes before any database access, so an unavailable right never
        // reaches the query.
        if (checkAvailable && !isAvailable()) {
            return false;
        }
        try {
            // Checks the right by its alias, with no session passed.
            if (!UserAdminDatabase2.hasRight(UserAdminDatabase2.getInstance().getConnection(false), null, userId, getAlias())) {
                return false;
            }
            // Each required right is checked recursively with the same arguments, so
            // CHANGE_PASSWORD is granted only if the user also holds EDIT_USER and SHOW_USER.
            for (AdminRight right : getRequiredRights()) {
                if (!right.isGrantedTo(userId, checkAvailable)) {
                    return false;
                }
            }
            return true;
        } catch (SQLException exception) {
            Logger2.getInstance().logException(exception);
            return false;
        }
    }

    /**
     * Same as isGrantedTo but matches the right together with a value in the database; required
     * rights are checked for the same userId and value.
     */
    public boolean isGrantedWithValue(String userId, String value, boolean checkAvailable) {
        if (checkAvailable && !isAvailable()) {
            return false;
        }
        try {
            // The same as isGrantedTo, but the database match also includes the value.
            if (!UserAdminDatabase2.hasRightWithScope(UserAdminDatabase2.getInstance().getConnection(false), null, userId, value, getAlias())) {
                return false;
            }
            for (AdminRight right : getRequiredRights()) {
                // The value is passed down unchanged, so every required right must also be granted
                // for that same value.
                if (!right.isGrantedWithValue(userId, value, checkAvailable)) {
                    return false;
                }
            }
            return true;
        } catch (SQLException exception) {
            Logger2.getInstance().logException(exception);
            return false;
        }
    }

}
