package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.Utils;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Datenklasse für Templates zur Verwaltung von zusätzlichen Nutzerproperties
 */
public class UserPropertyTemplate extends TableRecord {

    // Loggnamen für Datenänderungen
    public static String ADD_ACTION = "UserPropertiesTemplateDbObject.addTemplateUserProperty";
    public static String EDIT_ACTION = "UserPropertiesTemplateDbObject.editTemplateUserProperty";
    public static String EDIT_ALIAS_ACTION = "UserPropertiesTemplateDbObject.editTemplateUserPropertyAlias";
    public static String DELETE_ACTION = "UserPropertiesTemplateDbObject.deleteTemplateUserProperty";

    /**
     * Sorts by the translated display name, so the order depends on the current language.
     */
    public static final Comparator<UserPropertyTemplate> NAME_ORDER = Comparator.comparing(o -> Utils.toSortKey(Translator.translate(o.getName())));

    // Spalten der Tabelle
    private final static Class[] COLUMN_TYPES = {
            String.class, // UPT_APP_ID
            String.class, // UPT_KEY
            String.class, // UPT_NAME
            String.class, // UPT_TYPE
            String.class, // UPT_VALUE
            String.class, // UPT_CHANGELEVEL
            Boolean.class, // UPT_SHOWREADONLY
            byte[].class // UPT_BLOB
    };
    private final static String[] COLUMN_NAMES = {
            "UPT_APP_ID", "UPT_KEY", "UPT_NAME", "UPT_TYPE", "UPT_VALUE", "UPT_CHANGELEVEL", "UPT_SHOWREADONLY", "UPT_BLOB"
    };
    private final static int[] COLUMN_SIZES = {
            50, 100, 100, 30, 4000, 10, 5, -1
    };
    private final static String[] KEY_COLUMNS = {
            "UPT_APP_ID", "UPT_KEY"
    };

    /**
     * Listet alle Schlüssel auf, die zu einer Anwendung definiert sind.
     *
     * @param connectionPool
     * @param dbs
     * @param app
     * @return
     * @throws SQLException
     */
    public static List<String> listKeysForApp(ConnectionPool connectionPool, DbSession dbs, String app) throws SQLException {
        // Only UPT_APP_ID is used as the filter for findByFields; the other fields stay null.
        UserPropertyTemplate pk = new UserPropertyTemplate(app, null, null, null, null, null, false, null);
        List<UserPropertyTemplate> keys = pk.findByFields(connectionPool, dbs, false, "UPT_APP_ID");
        List<String> output = new ArrayList<String>(keys.size());
        for (UserPropertyTemplate k : keys) {
            output.add(k.getString("UPT_KEY"));
        }
        return output;
    }

    /**
     * Listet alle Templates auf, die zu einer Anwendung definiert sind.
     *
     * @param dbs
     * @param app
     * @return
     * @throws SQLException
     */
    public static List<UserPropertyTemplate> listForApp(ConnectionPool connectionPool, DbSession dbs, String app) throws SQLException {
        UserPropertyTemplate pk = new UserPropertyTemplate(app, null, null, null, null, null, false, null);
        return pk.findByFields(connectionPool, dbs, false, "UPT_APP_ID");
    }

    /**
     * Prüft, ob Key als Template zur Identifikation end Suche nach Usereigenschaften existiert
     *
     * @param connectionPool
     * @param dbs
     * @param key
     * @throws SQLException
     */
    public static boolean exists(ConnectionPool connectionPool, DbSession dbs, String appId, String key) throws SQLException {
        UserPropertyTemplate ups = new UserPropertyTemplate(appId, key, null, null, null, null, false, null);
        return ups.load(connectionPool, dbs);
    }


    /**
     * Fügt das Template für den spezifizierten Parameter ein, falls es noch nicht existiert
     */
    public static boolean insertTemplate(ConnectionPool connectionPool, DbSession dbs, String appId, String key, AttributeFormatter type,
                                         PropertyChangeLevel changeLevel, boolean showReadOnly, String value) throws SQLException {
        // The key also serves as the display name.
        return insertTemplate(connectionPool, dbs, appId, key, key, type, changeLevel, showReadOnly, value);
    }


    /**
     * Fügt das Template für den spezifizierten Parameter ein, falls es noch nicht existiert
     */
    public static boolean insertTemplate(ConnectionPool connectionPool, DbSession dbs, String appId, String key, String name,
                                         AttributeFormatter type,
                                         PropertyChangeLevel changeLevel, boolean showReadOnly, String value) throws SQLException {
        // Prüfen ob wert existiert,
        if (exists(connectionPool, dbs, appId, key)) {
            return false;
        }

        // Dann Tabelle mit den entsprechenden Werten füllen
        UserPropertyTemplate upt = new UserPropertyTemplate(appId, key, name, type, value, changeLevel, showReadOnly, null);
        if (UserAdminDatabase2.anyListenerHandles(ADD_ACTION, upt)) {
            return false;
        }
        if (upt.insertRecord(connectionPool, dbs)) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, ADD_ACTION, upt);
            return true;
        }
        return false;
    }

    /**
     * Fügt das Template für den spezifizierten Parameter ein, falls es noch nicht existiert
     */
    public static boolean insertTemplate(ConnectionPool connectionPool, DbSession dbs, String appId, String key, String name,
                                         AttributeFormatter type,
                                         PropertyChangeLevel changeLevel, boolean showReadOnly, Object value) throws SQLException {
        // Prüfen ob wert existiert,
        if (exists(connectionPool, dbs, appId, key)) {
            return false;
        }

        // Dann Tabelle mit den entsprechenden Werten füllen
        String valueString;
        // Predefined types are formatted by their PropertyType; any other type requires value to
        // already be a String, or the cast fails.
        if (type.hasPropertyType()) {
            valueString = type.getPropertyType().format2(value);
        } else {
            valueString = (String)value;
        }
        UserPropertyTemplate upt = new UserPropertyTemplate(appId, key, name, type, valueString, changeLevel, showReadOnly, null);
        if (UserAdminDatabase2.anyListenerHandles(ADD_ACTION, upt)) {
            return false;
        }
        if (upt.insertRecord(connectionPool, dbs)) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, ADD_ACTION, upt);
            return true;
        }
        return false;
    }

    /**
     * Fügt das Template für den spezifizierten Parameter ein oder aktualisiert es, falls es an dieser Stelle schon
     * existiert
     */
    public static boolean updateTemplate(ConnectionPool connectionPool, DbSession dbs, String appId, String key, String name,
                                         AttributeFormatter type,
                                         PropertyChangeLevel changeLevel, boolean showReadOnly, Object value) throws SQLException {
        // When the insert succeeds the call ends there; a false result means the template exists
        // or the insert was vetoed or failed, and in each case an update is tried.
        if (insertTemplate(connectionPool, dbs, appId, key, name, type, changeLevel, showReadOnly, value)) {
            return true;
        }
        String formatedValue;
        // Dann Tabelle mit den entsprechenden Werten füllen
        if (type.hasPropertyType()) {
            formatedValue = type.getPropertyType().format2(value);
        } else {
            formatedValue = (String)value;
        }
        UserPropertyTemplate upt = new UserPropertyTemplate(appId, key, name, type, formatedValue, changeLevel, showReadOnly, null);
        if (UserAdminDatabase2.anyListenerHandles(EDIT_ACTION, upt)) {
            return false;
        }
        if (upt.updateAll(connectionPool, dbs, false)) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, EDIT_ACTION, upt);
            return true;
        }
        return false;
    }

    /**
     * Liefert den Value eines Property-Templates zurück
     *
     * @param key
     * @param appId
     * @return Value oder NULL
     */
    public static String getTemplateValue(String key, String appId) {
        ConnectionPool connectionPool;
        try {
            // Works outside any transaction by using a fresh pool and no session; SQL errors are
            // logged and turn into null.
            connectionPool = UserAdminDatabase2.getInstance().getConnection(false);
            UserPropertyTemplate template = UserPropertyTemplate.find(connectionPool, null, appId, key);
            if (template == null) {
                return null;
            }
            return template.getValue();
        } catch (SQLException e) {
            Logger2.log(LogCategory.PROPERTY_TEMPLATES, LogType.ERROR, e);
        }
        return null;
    }

    /**
     * Prüft ob ein bestimmtes Property definiert ist
     *
     * @param connectionPool
     * @param dbs
     * @param appId
     * @param key
     * @return
     * @throws SQLException
     */
    public static UserPropertyTemplate find(ConnectionPool connectionPool, DbSession dbs, String appId, String key) throws SQLException {
        UserPropertyTemplate upt = new UserPropertyTemplate(appId, key, null, null, null, null, false, null);
        if (upt.load(connectionPool, dbs)) {
            return upt;
        } else {
            return null;
        }
    }

    /**
     * Entfernt das Template und optional die zugehörigen Benutzer- und Organisations-Properties.
     *
     * @param removeFromOrgs Löscht die Schlüssel auch aus allen Organisations-Properties
     * @param removeFromUsers Löscht die Schlüssel auch aus allen Benutzer-Properties
     * @throws SQLException
     */
    public static boolean deleteTemplate(ConnectionPool connectionPool, DbSession dbs, String appId, String key,
                                         boolean removeFromUsers, boolean removeFromOrgs) throws SQLException {
        UserPropertyTemplate upt = new UserPropertyTemplate(appId, key, null, null, null, null, false, null);
        boolean result = false;
        // A vetoed or failed delete leaves result false, so no dependent user or organisation
        // properties are removed.
        if (!UserAdminDatabase2.anyListenerHandles(DELETE_ACTION, upt)) {
            if (upt.deleteByKey(connectionPool, dbs, false)) {
                // Aktion dokumentieren
                UserAdminDatabase2.notifyDbChange(connectionPool, dbs, DELETE_ACTION, upt);
                result = true;
            }
        }
        // Removing the user properties goes through its own veto check, and its result does not
        // affect the return value.
        if (removeFromUsers && result) {
            UserProperty.deleteByAppAndKey(connectionPool, dbs, appId, key);
        }
        if (removeFromOrgs && result) {
            // Every organisation is visited, so the cost grows with the number of organisations.
            for (Organisation organisation : Organisation.findAll(connectionPool, dbs)) {
                PropertyAssignment.deleteProperty(connectionPool, dbs, organisation.getOrganisationId(), appId, key);
            }
        }
        return result;
    }

    /**
     * Untersucht, ob ein passender Typ noch in Benutzung ist
     *
     * @param connectionPool
     * @param dbs
     * @param type
     * @return
     * @throws SQLException
     */
    public static boolean isTypeUsed(ConnectionPool connectionPool, DbSession dbs, String type) throws SQLException {
        UserPropertyTemplate upt = new UserPropertyTemplate();
        upt.setValue("UPT_TYPE", type);
        List<UserPropertyTemplate> keys = upt.findByFields(connectionPool, dbs, false, "UPT_TYPE");
        return keys.size() > 0;
    }

    /**
     * Erzeugt ein neues Datenobjekt für Property-Templates
     */
    public UserPropertyTemplate() {
        initialize(UserAdminDatabase.prefixTableName("user_prop_templates"), COLUMN_TYPES, COLUMN_SIZES, COLUMN_NAMES, KEY_COLUMNS, null, null);
    }

    /**
     * Erzeugt ein neues Datenobjekt für Property-Templates
     */
    public UserPropertyTemplate(String appId, String key, String name, AttributeFormatter formatter, String value,
                                PropertyChangeLevel changeLevel, boolean showReadOnly, byte[] blob) {
        this();
        try {
            setValue("UPT_APP_ID", appId);
            setValue("UPT_KEY", key);
            setValue("UPT_NAME", name);
            if (formatter != null) {
                if (formatter.hasPropertyType()) {
                    setValue("UPT_TYPE", formatter.getPropertyType().name());
                } else if (formatter.hasSelectionName()) {
                    setValue("UPT_TYPE", formatter.getSelectionName());
                } else {
                    setValue("UPT_TYPE", null);
                }
            }
            setValue("UPT_VALUE", value);
            // The change level is stored by its enum name, which getChangeLevel reads back with
            // valueOf.
            setValue("UPT_CHANGELEVEL", changeLevel != null ? changeLevel.name() : null);
            setValue("UPT_SHOWREADONLY", showReadOnly);
            setValue("UPT_BLOB", blob);
        } catch (SQLException e) {
            // Kann nicht auftreten
        }
    }

    /**
     * @return Name der Anwendung. Passt zum Feld <code>UPT_APP_ID</code>.
     */
    public String getAppId() {
        return getString("UPT_APP_ID");
    }

    /**
     * @return Schlüssel der Eigenschaft. Passt zum Feld <code>UPT_KEY</code>.
     */
    public String getKey() {
        return getString("UPT_KEY");
    }

    /**
     * @return AttributeFormatter für den Wert der Attribut-Eigenschaft
     */
    public AttributeFormatter getType() {
        return parseType(getString("UPT_TYPE"));
    }

    private AttributeFormatter parseType(String data) {
        if (data != null) {
            for (PropertyType type : PropertyType.values()) {
                if (type.name().equals(data)) {
                    return new AttributeFormatter(type);
                }
            }
            // nicht gefundenen String als CUSTOM-Typ auffassen
            return new AttributeFormatter(data);
        } else {
            return new AttributeFormatter(PropertyType.STRING);
        }
    }

    /**
     * @return Default-Wert der Eigenschaft diese entspricht dem Feld <code>UPT_VALUE</code>.
     */
    public String getValue() {
        return getString("UPT_VALUE");
    }

    /**
     * Liest einen binären Wert aus der Datenbank
     *
     * @return
     */
    public byte[] getBlob() {
        return getBytes("UPT_BLOB");
    }

    /**
     * Liefert die Ebene, bei der die Eigenschaft geändert werden darf
     *
     * @return
     */
    public PropertyChangeLevel getChangeLevel() {
        String levelName = getString("UPT_CHANGELEVEL");
        if (levelName != null) {
            // An unknown stored name makes valueOf throw IllegalArgumentException.
            return PropertyChangeLevel.valueOf(levelName);
        }
        return null;
    }

    /**
     * Ermittelt, ob der Wert in der Oberfläche angezeigt wird, auch wenn er nicht änderbar ist
     *
     * @return
     */
    public boolean isShowReadOnly() {
        Boolean value = getBoolean("UPT_SHOWREADONLY");
        // A null column counts as false.
        return value != null && value;
    }

    /**
     * Liefert den sprachneutralen Schlüssel für die Anzeige
     *
     * @return
     */
    public String getName() {
        String name = getString("UPT_NAME");
        if (name == null) {
            name = getKey();
        }
        // This branch matches the text the table returns when the UPT_NAME column is missing; it
        // then builds the name from the key, for example "email" becomes "!!Email".
        if (name.startsWith("Field 'UPT_NAME' not found in table: ")) { // Spalte fehlt: Namen aus dem Schlüssel ableiten
            name = getKey();
            if (name.length() > 1) {
                name = "!!" + name.substring(0, 1).toUpperCase() + name.substring(1);
            } else {
                name = "!!" + name;
            }
        } else {
            // The "!!" prefix marks a text key for translation and is added at most once.
            name = name.startsWith("!!") ? name : "!!" + name;
        }

        return name;
    }

    /**
     * Liefert den rohen Wert des Namens, ersatzweise den Schlüssel
     *
     * @return
     */
    public String getRawName() {
        String name = getString("UPT_NAME");
        if (name == null) {
            name = getKey();
        }
        return name;
    }
}
