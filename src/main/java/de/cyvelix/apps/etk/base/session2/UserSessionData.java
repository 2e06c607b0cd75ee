/*
 * Gives static access to one per-user object, held in the current Session2 under a fixed
 * attribute, that bundles a parameter store, a part-list column cache and a value history. Each
 * static method fetches that object and delegates to it. Methods that change parameters, stored
 * columns or history entries then write the object back to the session. Without a current session
 * the methods do nothing and return false, null or -1.
 */
package de.cyvelix.apps.etk.base.session2;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class UserSessionData {

    private ParameterStore parameterStore = new ParameterStore();
    private PartListCache partListCache = new PartListCache();
    private ValueHistory valueHistory = new ValueHistory();

    /**
     * Returns the object stored in the session, or a new empty one when the attribute is missing
     * or of another type. A new object reaches the session only through saveSession, so a
     * read-only call on a fresh session works on an object that is then dropped.
     */
    private static UserSessionData getSessionInstance() {
        Session2 userSession = Session2.getCurrent();
        if (userSession != null) {
            if (userSession.hasAttribute("session_saved_user_data")) {
                Object userData = userSession.getAttribute("session_saved_user_data");
                if (userData instanceof UserSessionData) {
                    return (UserSessionData)userData;
                }
            }
            return new UserSessionData();
        }
        return null;
    }

    private static void saveSession(UserSessionData sessionData) {
        Session2 userSession = Session2.getCurrent();
        if (userSession != null) {
            userSession.setAttribute("session_saved_user_data", sessionData);
        }
    }

    /**
     * Returns false only when there is no current session; a null value removes the parameter, as
     * in ParameterStore.setParameter.
     */
    public static boolean storeParameter(String group, int kind, String key, String value) {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            sessionData.getParameterStore().setParameter(group, kind, key, value);
            saveSession(sessionData);
            return true;
        }
        return false;
    }

    public static void clearParameters(String group) {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            sessionData.getParameterStore().clearParameters(group);
            saveSession(sessionData);
        }
    }

    /**
     * Returns null for an empty group and otherwise the live group list, created empty if it did
     * not exist; the session is not saved here.
     */
    public static List<ParameterStore.Parameter2> getParameters(String group) {
        if (StringUtil.allNonEmpty(group)) {
            UserSessionData sessionData = getSessionInstance();
            if (sessionData != null) {
                return sessionData.getParameterStore().getOrCreateList(group);
            }
        }
        return null;
    }


    /**
     * The table string becomes the cache key that getFields and getFieldCount later receive as
     * tableName.
     */
    public static boolean storeFields(String table, List<SingleFieldColumn> singleFieldColumns, int attributeCount) {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            sessionData.getPartListCache().putFields(table, singleFieldColumns, attributeCount);
            saveSession(sessionData);
            return true;
        }
        return false;
    }

    /**
     * Returns null without a session or for an empty table name, and an empty list when nothing
     * was stored under that name.
     */
    public static List<SingleFieldColumn> getFields(EtkProject prj, String tableName, String tableAndFieldName) {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            if (!StringUtil.allEmpty(tableName)) {
                return sessionData.getPartListCache().getFields(prj, tableName, tableAndFieldName);
            }
        }
        return null;
    }

    /**
     * -1 means there is no session or the table name is empty, while 0 means the name was never
     * stored.
     */
    public static int getFieldCount(String tableName) {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            if (!StringUtil.allEmpty(tableName)) {
                return sessionData.getPartListCache().getFieldCount(tableName);
            }
        }
        return -1;
    }

    /**
     * Moves the cursor to an existing value or inserts a new value at the front, as described at
     * ValueHistory.add.
     */
    public static boolean addHistoryValue(String value) {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            sessionData.getValueHistory().add(value);
            saveSession(sessionData);
            return true;
        }
        return false;
    }

    /**
     * This call and the navigation calls below change the history cursor but never call
     * saveSession.
     */
    public static String getCurrentHistoryValue() {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            return sessionData.getValueHistory().current();
        }
        return null;
    }

    public static String getNextHistoryValue() {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            return sessionData.getValueHistory().next();
        }
        return null;
    }

    public static String getPreviousHistoryValue() {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            return sessionData.getValueHistory().previous();
        }
        return null;
    }

    public static boolean hasPreviousHistoryValue() {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            return sessionData.getValueHistory().hasPrevious();
        }
        return false;
    }

    public static boolean hasNextHistoryValue() {
        UserSessionData sessionData = getSessionInstance();
        if (sessionData != null) {
            return sessionData.getValueHistory().hasNext();
        }
        return false;
    }


    private UserSessionData() {
    }


    public ParameterStore getParameterStore() {
        return parameterStore;
    }

    public PartListCache getPartListCache() {
        return partListCache;
    }

    public ValueHistory getValueHistory() {
        return valueHistory;
    }

}
