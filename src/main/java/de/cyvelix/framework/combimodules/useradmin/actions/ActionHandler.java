/*
 * Base type for handlers that turn one user-admin change record into a history entry.
 * ActionRegistry keys one instance of each subclass by getAction() and calls execute with the
 * matching record. Subclasses render the acting user, the affected user or an organisation as
 * strings with the protected helpers here. The helpers do not propagate SQL or JSON errors: they
 * log them and return a fallback string.
 */
package de.cyvelix.framework.combimodules.useradmin.actions;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getColumnKey() values are looked up in ActionRegistry's lower-cased label map, so they need to
 * match one of its keys.
 */
public abstract class ActionHandler {

    /**
     * a short string identifying the action this handler is registered for
     */
    abstract String getAction();

    /**
     * readable description of the action e.g. "Nutzer zu Organisation hinzuf&uuml;gen" - used as a translation key
     */
    abstract String getDescription();

    /**
     * the (lower case) key of the db column to be shown for this action
     */
    abstract String getColumnKey();

    /**
     * writes the history entry for an action this handler was registered for
     *
     * @param pool can be used to access the database
     * @param dbSession the session used for db access
     * @param tr the record containing the details of the action
     */
    abstract void execute(ConnectionPool pool, DbSession dbSession, TableRecord tr);

    // ------------------- auxiliaries (for the derived classes) --------------------

    protected String describeOrganisation(ConnectionPool pool, DbSession dbSession, String organisationId) {
        // A null id stands for all organisations and skips the lookup; a found organisation is
        // rendered by its own toJson().
        if (organisationId == null) {
            return "all userorganisations";
        }
        try {
            Organisation org = Organisation.findById(pool, dbSession, organisationId);
            if (org != null) {
                return org.toJson();
            } else {
                // For an unknown id the id is still recorded, e.g. id 42 gives an object with O_ID
                // 42 plus an info note.
                try {
                    return new JSONObject()
                            .put("O_ID", organisationId)
                            .put("info", "organisation not found in db")
                            .toString();
                } catch (JSONException e) {
                    Logger2.logThrowable(LogCategory.JSON, LogType.ERROR, e);
                    return organisationId;
                }
            }
        } catch (SQLException t2) {
            // As with the JSON failure above, the error is logged and the bare id returned, so the
            // caller still gets a string.
            Logger2.getInstance().handleException(t2);
            return organisationId;
        }
    }

    /**
     * No current user id means no logged-in actor, so the entry is attributed to the literal
     * System without a lookup; getCurrentUserSummary applies the same rule.
     */
    protected String getCurrentUserDetails(ConnectionPool pool, DbSession dbSession) {
        String currentActor = UserAdminDatabase2.getCurrentUserId();
        if (currentActor == null) {
            return "System";
        }
        return getUserDetails(pool, dbSession, currentActor);
    }

    protected String getCurrentUserSummary(ConnectionPool pool, DbSession dbSession) {
        String currentActor = UserAdminDatabase2.getCurrentUserId();
        if (currentActor == null) {
            return "System";
        }
        return getUserSummary(pool, dbSession, currentActor);
    }

    /**
     * Long form: id, name and active flag plus three user properties; an SQL or JSON failure
     * yields an empty string for the whole record.
     */
    protected String getUserDetails(ConnectionPool pool, DbSession dbSession, String userId) {
        try {
            User user = User.findUserById(pool, dbSession, userId);
            JSONObject jsonObject = new JSONObject();
            // Lower-cased keys match ActionRegistry's putLabel keys and the handlers' column keys;
            // the property keys below stay mixed-case, as they are labelled there.
            jsonObject.put("U_ID".toLowerCase(), userId);
            jsonObject.put("U_NAME".toLowerCase(), user.getUserName());
            jsonObject.put("U_ACTIVE".toLowerCase(), user.isActive());
            jsonObject.put("firstName", getUserProperty(pool, dbSession, "firstName", userId));
            jsonObject.put("surname", getUserProperty(pool, dbSession, "surname", userId));
            jsonObject.put("eMail", getUserProperty(pool, dbSession, "eMail", userId));
            return jsonObject.toString();
        } catch (SQLException | JSONException e) {
            Logger2.getInstance().handleException(e);
            return "";
        }
    }

    /**
     * Short form without property lookups, used by EditUserAction.
     */
    protected String getUserSummary(ConnectionPool pool, DbSession dbSession, String userId) {
        try {
            User user = User.findUserById(pool, dbSession, userId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("U_ID".toLowerCase(), userId);
            jsonObject.put("U_NAME".toLowerCase(), user.getUserName());
            jsonObject.put("U_ACTIVE".toLowerCase(), user.isActive());
            return jsonObject.toString();
        } catch (SQLException | JSONException e) {
            Logger2.getInstance().handleException(e);
            return "";
        }
    }

    /**
     * Reads one property with the fixed UserAdmin and forAllOrgs arguments; a missing value and a
     * database error both become an empty string, so one failed property does not empty the user
     * JSON.
     */
    private String getUserProperty(ConnectionPool pool, DbSession dbSession, String key, String userId) throws SQLException{
        try {
            String value = UserProperty.findValue(pool, dbSession, userId, "UserAdmin", "forAllOrgs", key);
            if (value == null) {
                value = "";
            }
            return value;
        } catch (SQLException se) {
            Logger2.log(LogCategory.DB, LogType.ERROR, "DB threw an exception when trying to get useradmin property for user " + userId);
            Logger2.logThrowable(LogCategory.DB, LogType.ERROR, se);
            return "";
        }
    }

}
