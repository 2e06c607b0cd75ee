package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.TransactionTask;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Datenklasse für Member-Properties
 */
public class UserProperty extends TableRecord {

    // Liste der vom System verwendeten Nutzerproperty-Schlüssel
    public static final Set<String> RESERVED_KEYS = ArrayUtil.setOf(new String[]{
            "passwordPolicy", "failedLoginAttempts", "loginAllowedFrom",
            "passwordModificationDate", "lastModificationDateWarned",
            "userLockedByPasswordPolicy", "userLockedByPasswordPolicyDate", "passwordInactiveDate",
            "userLocked", "userLockedByApp", "passwordHistory",
            "passwordForgottenToken", "passwordForgottenAnswers", "passwordForgottenAnswersCreate",
            "passwordForgottenQuestionsAndAnswers", "userAnonymized",
            "activeOrganisationId", "eMail", "firstName",
            "surname", "substitutionId",
            "substitutionFrom", "substitutionTo"});

    // Loggnamen für Datenänderungen
    public static String ADD_ACTION = "UserPropertiesDbObject.addUserProperty";
    public static String EDIT_ACTION = "UserPropertiesDbObject.editUserProperty";
    public static String DELETE_ACTION = "UserPropertiesDbObject.deleteUserProperty";

    // Spalten der Tabelle
    private static final Class<?>[] COLUMN_TYPES = new Class<?>[]{ String.class, String.class, String.class,
            String.class, String.class, String.class, byte[].class };
    private static final String[] COLUMN_NAMES = new String[]{ "UP_USER_ID", "UP_APP_ID", "UP_ORG_ID",
            "UP_KEY", "UP_TYPE", "UP_VALUE", "UP_BLOB" };
    private static final int[] COLUMN_SIZES = new int[]{ 50, 50, 50, 100, 30, 4000, -1 };
    private static final String[] KEY_COLUMNS = new String[]{ "UP_USER_ID", "UP_APP_ID", "UP_ORG_ID", "UP_KEY" };

    /**
     * Sucht eine Nutzereigenschaft
     *
     * @param connectionPool
     * @param dbs
     * @param userid
     * @param app
     * @param organisation
     * @param key
     * @return die geladene Eigenschaft oder <code>null</code>, falls sie nicht existiert
     * @throws SQLException
     */
    public static UserProperty find(ConnectionPool connectionPool, DbSession dbs, String userid, String app, String organisation,
                                    String key) throws SQLException {
        // Only the key columns are set, so load() fills the remaining fields from the stored row,
        // or returns false when no row matches.
        UserProperty prop = new UserProperty(userid, app, organisation, key, null, null, null);
        if (prop.load(connectionPool, dbs)) {
            return prop;
        }
        return null;
    }

    /**
     * Sucht nach dem jeweiligen Wert einer globalen oder anwendungsspezifischen Nutzereigenschaft
     *
     * @param connectionPool
     * @param dbs
     * @param userid
     * @param app
     * @param organisation
     * @param key
     * @return
     * @throws SQLException
     */
    public static String findValue(ConnectionPool connectionPool, DbSession dbs, String userid, String app, String organisation,
                                   String key) throws SQLException {
        // A missing row yields an empty string rather than null, so callers cannot tell an absent
        // property from an empty value.
        UserProperty prop = new UserProperty(userid, app, organisation, key, null, null, null);
        if (prop.load(connectionPool, dbs)) {
            return prop.getValue();
        } else {
            return "";
        }
    }

    /**
     * Sucht einen Wert vom Typ Blob
     *
     * @param connectionPool
     * @param dbs
     * @param userid
     * @param app
     * @param organisation
     * @param key
     * @return
     * @throws SQLException
     */
    public static byte[] findBlob(ConnectionPool connectionPool, DbSession dbs, String userid, String app, String organisation,
                                  String key) throws SQLException {
        UserProperty prop = new UserProperty(userid, app, organisation, key, null, null, null);
        if (prop.load(connectionPool, dbs)) {
            return prop.getBlob();
        } else {
            return null;
        }
    }

    /**
     * Liefert einen Wert in seinem typisierten Format (entweder als String, Integer, Float, ...)
     *
     * @param connectionPool
     * @param dbs
     * @param userid
     * @param app
     * @param organisation
     * @param key
     * @return
     * @throws SQLException
     */
    public static Object findTypedValue(ConnectionPool connectionPool, DbSession dbs, String userid, String app, String organisation,
                                        String key) throws SQLException {
        UserProperty prop = new UserProperty(userid, app, organisation, key, null, null, null);
        if (prop.load(connectionPool, dbs)) {
            AttributeFormatter formatter = prop.getType();
            // BLOB properties keep their content in UP_BLOB rather than UP_VALUE, so the stored
            // bytes are read with a second lookup instead of parsed.
            if (formatter.getPropertyType() == PropertyType.BLOB) {
                return findBlob(connectionPool, dbs, userid, app, organisation, key);
            }
            // Non-BLOB values are stored as text in UP_VALUE and converted back according to the
            // stored type.
            return AttributeFormatter.toPropertyValue(prop.getValue(), formatter);
        }
        return null;
    }

    /**
     * Prüft, ob Key als Property für den angegeben User existiert
     *
     * @param connectionPool
     * @param dbs
     * @param userId user_props
     * @param appId  * / spezifische App
     * @param orgId  * / spezifische Organisation
     * @param key    Keyname
     * @throws SQLException
     */
    public static boolean exists(ConnectionPool connectionPool, DbSession dbs, String userId, String appId, String orgId, String key) throws SQLException {
        UserProperty up = new UserProperty(userId, appId, orgId, key, null, null, null);
        return up.load(connectionPool, dbs);
    }


    /**
     * Speichert den Wert einer Nutzereigenschaft und dokumentiert die Aktion
     */
    public static boolean insertProperty(ConnectionPool connectionPool, DbSession dbs, boolean checkExists, String userid, String app, String organisation,
                                         String key, AttributeFormatter type, String value) throws SQLException {
        return insertProperty(connectionPool, dbs, checkExists, userid, app, organisation, key, type, value, true);
    }

    /**
     * Speichert den Wert einer globalen oder anwendungsspezifischen Nutzereigenschaft
     * Wird hier auf einem DbSession gearbeitet, muss das (äußere) Transaktionshandling von außen erfolgen!
     *
     * @param connectionPool
     * @param dbs
     * @param userid
     * @param app
     * @param organisation
     * @param key
     * @param type
     * @param value
     * @throws SQLException
     */
    public static boolean insertProperty(ConnectionPool connectionPool, DbSession dbs, boolean checkExists, String userid, String app, String organisation,
                                         String key, AttributeFormatter type, String value, boolean recordAction) throws SQLException {
        // With checkExists set, an existing row makes the call return false without touching it;
        // otherwise insertRecord decides what happens on a duplicate key.
        if (checkExists) {
            if (exists(connectionPool, dbs, userid, app, organisation, key)) {
                return false;
            }
        }

        UserProperty userProperty = new UserProperty(userid, app, organisation, key, type, value, null);
        // The veto check runs before any write, so a vetoed action leaves the table unchanged and
        // logs nothing.
        if (UserAdminDatabase2.anyListenerHandles(ADD_ACTION, userProperty)) {
            return false;
        }
        // The action is logged only after a successful insert, and only when recordAction is true.
        if (userProperty.insertRecord(connectionPool, dbs)) {
            // Aktion dokumentieren
            if (recordAction) {
                UserAdminDatabase2.notifyDbChange(connectionPool, dbs, ADD_ACTION, userProperty);
            }
            return true;
        }
        return false;
    }


    /**
     * Speichert den Wert einer globalen oder anwendungsspezifischen Nutzereigenschaft
     * Wird hier auf einem DbSession gearbeitet, muss das (äußere) Transaktionshandling von außen erfolgen!
     *
     * @param connectionPool
     * @param dbs
     * @param userid
     * @param app
     * @param organisation
     * @param key
     * @param type
     * @param value
     * @throws SQLException
     */
    public static boolean insertProperty(ConnectionPool connectionPool, DbSession dbs, boolean checkExists, String userid, String app, String organisation,
                                         String key, AttributeFormatter type, Object value) throws SQLException {
        if (checkExists) {
            if (exists(connectionPool, dbs, userid, app, organisation, key)) {
                return false;
            }
        }
        // The object value is turned into text with the same formatter whose type name goes into
        // UP_TYPE, so findTypedValue can parse it back.
        String valueString = AttributeFormatter.toDisplayText(value, type);
        UserProperty userProperty = new UserProperty(userid, app, organisation, key, type, valueString, null);
        if (UserAdminDatabase2.anyListenerHandles(ADD_ACTION, userProperty)) {
            return false;
        }
        if (userProperty.insertRecord(connectionPool, dbs)) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, ADD_ACTION, userProperty);
            return true;
        }
        return false;
    }


    /**
     * Aktualisiert oder erzeugt einen Wert im User
     */
    public static String saveProperty(ConnectionPool connectionPool, DbSession dbs, String userId, String appId, String orgId,
                                      String keyname, String value, boolean deleteKey) {
        // The holder carries the result out of the anonymous transaction body; null means success
        // and any other value is an error text.
        final ValueHolder<String> holder = new ValueHolder<>();
        try {
            // The task runs when constructed, so saveProperty2 has finished by the time the holder
            // is read.
            new TransactionTask(connectionPool, dbs, true) {
                @Override
                protected void execute(ConnectionPool aConnectionPool, DbSession aDbSession) {
                    String userId2 = userId;
                    String appId2 = appId;
                    String orgId2 = orgId;
                    String keyname2 = keyname;
                    String value2 = value;
                    String saveProperty = saveProperty2(aConnectionPool, aDbSession, userId2, appId2,
                            orgId2, keyname2, value2, deleteKey);
                    holder.setValue(saveProperty);
                }
            };
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_PROPERTIES, LogType.ERROR, e);
            holder.setValue(e.getMessage());
        }
        return holder.getValue();
    }


    /**
     * Returns null on success or an error text; on success the type and value of prop come from
     * the application's template for this key.
     */
    private static String applyTemplateValue(ConnectionPool connectionPool, DbSession dbs, String value,
                                             String appId, String keyname, UserProperty prop) throws SQLException {
        List<UserPropertyTemplate> keys = UserPropertyTemplate.listForApp(connectionPool, dbs, appId);

        // Prüfen, ob der angeforderte Key als Template definiert wurde
        UserPropertyTemplate modelKey = null;
        // No break: if several templates had the same key, the last one in the list wins.
        for (UserPropertyTemplate currentKey : keys) {
            String name = currentKey.getKey();
            if (name.equals(keyname)) {
                modelKey = currentKey;
            }
        }
        // A key may only be saved through this path if the application defines a template for it.
        if (modelKey == null) {
            return "no template property found";
        }
        // Gemäß dem Typ prüfen und ggf. formatieren
        Object newValue = AttributeFormatter.toPropertyValue(value, modelKey.getType());
        // wenn wir einen Typ haben,
        if (modelKey.getType() != null) {
            if (modelKey.getType().hasPropertyType()) {
                prop.setValue("UP_TYPE", modelKey.getType().getPropertyType().name());
            } else if (modelKey.getType().hasSelectionName()) {
                prop.setValue("UP_TYPE", modelKey.getType().getSelectionName());
            } else {
                prop.setValue("UP_TYPE", null);
            }
        }
        prop.setValue("UP_VALUE", newValue);
        return null;
    }

    /**
     * Returns null on success or an error text, following the same convention as the other private
     * helpers.
     */
    private static String deleteProperty(ConnectionPool connectionPool, DbSession dbs, UserProperty prop) throws SQLException {
        // Aktion prüfen
        if (UserAdminDatabase2.anyListenerHandles(DELETE_ACTION, prop)) {
            return "deletion of property not allowed";
        }

        // Wert in DB löschen
        if (prop.deleteByKey(connectionPool, dbs, false)) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, DELETE_ACTION, prop);
            return null;
        }
        return "could not delete property";
    }

    private static String updateProperty(ConnectionPool connectionPool, DbSession dbs, UserProperty prop) throws SQLException {
        // Aktion prüfen
        if (UserAdminDatabase2.anyListenerHandles(EDIT_ACTION, prop)) {
            return "modification of property not allowed";
        }

        // aktualisieren
        if (prop.updateAll(connectionPool, dbs, false)) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, EDIT_ACTION, prop);
            return null;
        }
        return "could not update property";
    }

    private static String insertProperty(ConnectionPool connectionPool, DbSession dbs, UserProperty prop) throws SQLException {
        // Aktion prüfen
        if (UserAdminDatabase2.anyListenerHandles(ADD_ACTION, prop)) {
            return "insertion of property not allowed";
        }

        if (prop.insertRecord(connectionPool, dbs)) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, ADD_ACTION, prop);
            return null;
        }
        return "could not insert property";
    }


    /**
     * Aktualisiert oder erzeugt einen Wert im User
     */
    private static String saveProperty2(ConnectionPool connectionPool, DbSession dbs, String userId, String appId, String orgId,
                                        String keyname, String value, boolean deleteKey) {
        UserProperty prop = new UserProperty(userId, appId, orgId, keyname, null, null, null);
        String result = null;

        try {
            boolean found = prop.load(connectionPool, dbs);
            // Flagge: Löschen des zugehörigen Werts?
            if (deleteKey) {
                // Nur wenn es existiert kann es gelöscht werden
                if (found) {
                    result = deleteProperty(connectionPool, dbs, prop);
                }
            } else {
                result = applyTemplateValue(connectionPool, dbs, value, appId, keyname, prop);
                // UP_TYPE und UP_VALUE gesetzt -> Nur wenn bisher kein Fehler aufgetreten ist...
                if (result == null) {
                    // UP_BLOB wird hier nicht betrachtet

                    // Wenn gefunden -> aktualisieren, sonst einfügen
                    if (found) {
                        result = updateProperty(connectionPool, dbs, prop);
                    } else {
                        result = insertProperty(connectionPool, dbs, prop);
                    }
                }
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_PROPERTIES, LogType.ERROR, e);
            // The prefix turns a null message into the text "null", so any exception still counts
            // as a failure.
            result = "" + e.getMessage();
        }
        return result;
    }

    /**
     * Aktualisiert den Datensatz, falls er existiert, und fügt ihn ansonsten ein
     *
     * @param connectionPool
     * @param dbs
     * @param userid
     * @param app
     * @param organisation
     * @param key
     * @param formatter
     * @param value
     * @return
     */
    public static boolean updateProperty(ConnectionPool connectionPool, DbSession dbs, String userid, String app, String organisation,
                                         String key, AttributeFormatter formatter, String value) throws SQLException {
        // Prüfen ob Wert existiert
        if (!exists(connectionPool, dbs, userid, app, organisation, key)) {
            // Wenn der Datensatz nicht existiert, versuchen es einzufügen
            return insertProperty(connectionPool, dbs, false, userid, app, organisation, key, formatter, value);
        }

        // Übergebenen Typen für diesen Wert verwenden
        UserProperty prop = new UserProperty(userid, app, organisation, key, formatter, value, null);
        // The veto is checked against EDIT_ACTION only once the row is known to exist.
        if (UserAdminDatabase2.anyListenerHandles(EDIT_ACTION, prop)) {
            return false;
        }

        // Dann Tabelle mit den entsprechenden Werten füllen
        if (prop.updateAll(connectionPool, dbs, false)) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, EDIT_ACTION, prop);
            return true;
        }
        return false;
    }

    /**
     * Aktualisiert den Datensatz, falls er existiert, und fügt ihn ansonsten ein
     *
     * @param connectionPool
     * @param dbs
     * @param userid
     * @param app
     * @param organisation
     * @param key
     * @param formatter
     * @param value
     * @return
     */
    public static boolean updateProperty(ConnectionPool connectionPool, DbSession dbs, String userid, String app, String organisation,
                                         String key, AttributeFormatter formatter, Object value) throws SQLException {
        // Prüfen ob Wert existiert
        if (!exists(connectionPool, dbs, userid, app, organisation, key)) {
            // Wenn der Datensatz nicht existiert, versuchen es einzufügen
            return insertProperty(connectionPool, dbs, false, userid, app, organisation, key, formatter, value);
        }

        // The object is formatted with the same formatter that sets UP_TYPE, so the text matches
        // the stored type.
        String valueString = AttributeFormatter.toDisplayText(value, formatter);
        // Übergebenen Typen für diesen Wert verwenden
        UserProperty prop = new UserProperty(userid, app, organisation, key, formatter, valueString, null);
        if (UserAdminDatabase2.anyListenerHandles(EDIT_ACTION, prop)) {
            return false;
        }

        // Dann Tabelle mit den entsprechenden Werten füllen
        if (prop.updateAll(connectionPool, dbs, false)) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, EDIT_ACTION, prop);
            return true;
        }
        return false;
    }

    public static boolean deleteProperty(ConnectionPool connectionPool, DbSession dbs, String userid, String app, String organisation,
                                         String key) throws SQLException {
        UserProperty userProperty = new UserProperty(userid, app, organisation, key, null, null, null);
        if (UserAdminDatabase2.anyListenerHandles(DELETE_ACTION, userProperty)) {
            return false;
        }
        if (userProperty.deleteByKey(connectionPool, dbs, false)) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, DELETE_ACTION, userProperty);
            return true;
        }
        return false;
    }

    /**
     * Löscht alle Datensätze in der aktuellen Tabelle, die die übergebene Anwendung und den übergebenen Schlüssel haben
     *
     * @param connectionPool
     * @param dbs
     * @param appId
     * @param key
     * @return
     * @throws SQLException
     */
    public static boolean deleteByAppAndKey(ConnectionPool connectionPool, DbSession dbs, String appId, String key) throws SQLException {
        // User and organisation stay null because deleteWhere filters only on UP_APP_ID and
        // UP_KEY, which covers every user and organisation.
        UserProperty prop = new UserProperty(null, appId, null, key, null, null, null);
        if (UserAdminDatabase2.anyListenerHandles(DELETE_ACTION, prop)) {
            return false;
        }
        int count = prop.deleteWhere(connectionPool, dbs, "UP_APP_ID", "UP_KEY");
        // The action is logged only when at least one row was removed; removing nothing returns
        // false.
        if (count > 0) {
            // Aktion dokumentieren
            UserAdminDatabase2.notifyDbChange(connectionPool, dbs, DELETE_ACTION, prop);
            return true;
        }
        return false;
    }

    /**
     * Wendet {@link #deleteWhere} auf alle Einträge der angeforderten Anwendung an.
     *
     * @param connectionPool
     * @param dbs
     * @param appId
     * @return <code>true</code>, wenn dabei Einträge betroffen waren
     */
    public static boolean existsForApp(ConnectionPool connectionPool, DbSession dbs, String appId) throws SQLException {
        UserProperty up = new UserProperty(null, appId, null, null, null, null, null);
        int count = up.deleteWhere(connectionPool, dbs, "UP_APP_ID");
        return count > 0;
    }

    /**
     * Wendet {@link #deleteWhere} auf alle Einträge des angeforderten Users an.
     *
     * @param connectionPool
     * @param dbs
     * @param userId
     * @return <code>true</code>, wenn dabei Einträge betroffen waren
     */
    public static boolean existsForUser(ConnectionPool connectionPool, DbSession dbs, String userId) throws SQLException {
        UserProperty up = new UserProperty(userId, null, null, null, null, null, null);
        int count = up.deleteWhere(connectionPool, dbs, "UP_USER_ID");
        return count > 0;
    }


    /**
     * Erzeugt ein neues Datenobjekt für Member-Properties
     */
    public UserProperty() {
        // The table name gets the user-admin prefix; isDirty compares against the same prefixed
        // name.
        initialize(UserAdminDatabase.prefixTableName("user_properties"), COLUMN_TYPES, COLUMN_SIZES, COLUMN_NAMES, KEY_COLUMNS, null, null);
    }

    /**
     * Erzeugt ein neues Datenobjekt für Member-Properties
     */
    public UserProperty(String userid, String app, String organisation, String key, AttributeFormatter formatter, Object value, byte[] blob) {
        // this() must run first so the columns exist before any setValue call.
        this();
        try {
            setValue("UP_USER_ID", userid);
            setValue("UP_APP_ID", app);
            setValue("UP_ORG_ID", organisation);
            setValue("UP_KEY", key);
            // A null formatter leaves UP_TYPE unset, which getType reads back as STRING.
            if (formatter != null) {
                if (formatter.hasPropertyType()) {
                    setValue("UP_TYPE", formatter.getPropertyType().name());
                } else if (formatter.hasSelectionName()) {
                    setValue("UP_TYPE", formatter.getSelectionName());
                } else {
                    setValue("UP_TYPE", null);
                }
            }
            setValue("UP_VALUE", value);
            setValue("UP_BLOB", blob);
        } catch (SQLException e) {
            // Kann nicht auftreten
        }
    }

    /**
     * @return ID des Users.
     */
    public String getUserId() {
        return getString("UP_USER_ID");
    }

    /**
     * @return Name der Anwendung.
     */
    public String getAppId() {
        return getString("UP_APP_ID");
    }

    /**
     * @return Name der Organisation.
     */
    public String getOrgId() {
        return getString("UP_ORG_ID");
    }

    /**
     * @return Schlüssel der Eigenschaft.
     */
    public String getKey() {
        return getString("UP_KEY");
    }

    /**
     * @return AttributeFormatter für den Wert der Attribut-Eigenschaft
     */
    public AttributeFormatter getType() {
        return parseType(getString("UP_TYPE"));
    }

    /**
     * Names of predefined types map to that type, any other text becomes a custom type, and null
     * falls back to STRING. For example, "BLOB" gives PropertyType.BLOB.
     */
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
     * @return Wert der Eigenschaft diese entspricht dem Feld <code>UP_VALUE</code>.
     */
    public String getValue() {
        return getString("UP_VALUE");
    }

    /**
     * Liest einen binären Wert aus der Datenbank
     *
     * @return
     */
    public byte[] getBlob() {
        return getBytes("UP_BLOB");
    }

    /**
     * Liefert eine Map mit den Anzeigenamen der vom System verwendeten Nutzereigenschaften.
     *
     * @return
     */
    public static Map<String, String> getDisplayNames() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("eMail", "!!E-Mail");
        map.put("firstName", "!!Vorname");
        map.put("surname", "!!Nachname");
        map.put("substitutionId", "!!Vertretung durch");
        map.put("substitutionFrom", "!!Vertretung ab");
        map.put("substitutionTo", "!!Vertretung bis");
        return map;
    }

    public UserProperty(TableRecord tr) {
        super(tr);
    }

    @Override
    public boolean isDirty() {
        // Only records of the user_properties table report the shared dirty flag; a copy bound to
        // another table always reports clean.
        if (tableName.equals(UserAdminDatabase.prefixTableName("user_properties"))) {
            return UserTableFlag.getFlag().get();
        } else {
            return false;
        }
    }

    @Override
    public String getDescription() {
        return "UserListTableDbObject";
    }

}
