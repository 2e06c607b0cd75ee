package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.List;

/**
 * Definition eines Eigenschaftstemplates.
 */
public class Property extends TableRecord {
    /**
     * Action names passed to UserAdminDatabase.isActionVetoed and notifyAction.
     */
    public static String ADD_ACTION = "UserDataTemplateDbObject.addTemplateUserData";
    public static String EDIT_ACTION = "UserDataTemplateDbObject.editTemplateUserData";
    public static String EDIT_KEY_ACTION = "UserDataTemplateDbObject.editTemplateUserDataKey";
    public static String DELETE_ACTION = "UserDataTemplateDbObject.deleteTemplateUserData";


    /**
     * These arrays are parallel: index i describes one column. For example, UDT_TYPE is a String
     * of size 30. Keep their order in step.
     */
    private static final Class[] COLUMN_TYPES = { String.class, String.class, String.class };
    private static final String[] COLUMN_NAMES = { "UDT_KEY", "UDT_NAME", "UDT_TYPE" };
    private static final int[] COLUMN_SIZES = { 100, 100, 30 };
    private static final String[] KEY_COLUMNS = { "UDT_KEY" };


    /**
     * @noinspection ThisEscapedInObjectConstruction
     */
    public Property() {
        super();

        // The table name goes through prefixTableName, so the stored name can carry a prefix.
        initialize(UserAdminDatabase.prefixTableName("user_data_templates"), COLUMN_TYPES, COLUMN_SIZES, COLUMN_NAMES, KEY_COLUMNS, null, null);
    }

    /**
     * A null propertyType leaves UDT_TYPE unset. A formatter with neither a type nor a selection
     * name sets the column to null explicitly.
     */
    public Property(String key, String name, AttributeFormatter propertyType) {
        this();

        try {
            setValue("UDT_KEY", key);
            setValue("UDT_NAME", name);
            if (propertyType != null) {
                if (propertyType.hasPropertyType()) {
                    // Stores the enum constant name; toPropertyType maps it back to the constant.
                    setValue("UDT_TYPE", propertyType.getPropertyType().name());
                } else if (propertyType.hasSelectionName()) {
                    setValue("UDT_TYPE", propertyType.getSelectionName());
                } else {
                    setValue("UDT_TYPE", null);
                }
            }
        } catch (SQLException e) {
            // nicht möglich
        }
    }

    public static boolean existsKey(ConnectionPool conn, DbSession session, String userDataKey) throws SQLException {
        // Only the key is set before load.
        Property prop = new Property(userDataKey, null, null);
        return prop.load(conn, session);
    }

    /**
     * Erzeugt das Eigenschaftstemplate mit dem übergebenen Namen und dem übergebenen Typ.
     * @param conn
     * @param session
     * @param key
     * @param name
     * @param propertyType
     * @return  true, genau dann, wenn das Eigenschaftstemplate neu angelegt wurde
     * @throws SQLException falls ein Datenbankfehler auftritt
     */
    public static boolean create(ConnectionPool conn, DbSession session, String key, String name,
                                 AttributeFormatter propertyType) throws SQLException {
        // An existing key returns false without touching the row; createOrUpdate relies on this to
        // fall through to the update.
        if (existsKey(conn, session, key)) {
            return false;
        }
        Property prop = new Property(key, name, propertyType);
        // The veto is checked before the insert. Listeners are notified only after a successful
        // insert.
        if (UserAdminDatabase2.anyListenerHandles(ADD_ACTION, prop)
                || !prop.insertRecord(conn, session)) {
            return false;
        }
        UserAdminDatabase2.notifyDbChange(conn, session, ADD_ACTION, prop);
        return true;
    }

    /**
     * Erzeugt das Eigenschaftstemplate oder aktualisiert es, falls es bereits vorhanden ist.<br>
     * Existiert ein Eigenschaftstemplate mit dem Namen bereits und ist die Eigenschaftstemplate-Art angegeben, dann wird sie angepasst.
     * <p>
     * Ist bereits ein Eigenschaftstemplate mit dem Namen vorhanden und wurde keine Eigenschaftstemplate-Art übergeben, dann wird der Eigenschaftstemplate-Art nicht angelegt.<br>
     * Ist kein Eigenschaftstemplate mit dem Namen bereits vorhanden und wurde keine Eigenschaftstemplate-Art übergeben, dann wird die Eigenschaftstemplate-Art auf {@link PropertyType#STRING} gesetzt.
     *
     * @param conn
     * @param session
     * @param key
     * @param name
     * @param propertyType
     * @return
     * @throws SQLException
     */
    public static boolean createOrUpdate(ConnectionPool conn, DbSession session, String key, String name, AttributeFormatter propertyType) throws SQLException {
        // Versuchen, das Eigenschaftstemplate anzulegen
        if (create(conn, session, key, name, propertyType)) {
            return true;
        }
        // Also reached when the insert was vetoed or failed, so an update is still attempted in
        // those cases.
        Property prop = new Property(key, name, propertyType);
        if (UserAdminDatabase2.anyListenerHandles(EDIT_ACTION, prop)
                || !prop.updateAll(conn, session, false)) {
            return false;
        }
        UserAdminDatabase2.notifyDbChange(conn, session, EDIT_ACTION, prop);
        return true;
    }


    public String getKey() {
        return getString("UDT_KEY");
    }

    public String getName() {
        return getString("UDT_NAME");
    }

    public AttributeFormatter getPropertyType() {
        return toPropertyType(getString("UDT_TYPE"));
    }

    /**
     * Rückgabe des entsprechenden {@link PropertyType} aus dem übergebenen String. Ist kein passender {@link PropertyType}
     * vorhanden, dann wird der String direkt als Selektionsname verwendet.
     *
     * @param type
     * @return
     */
    private AttributeFormatter toPropertyType(String type) {
        // Example: "STRING" becomes PropertyType.STRING, any other text is used as a selection
        // name, and null defaults to STRING.
        if (type != null) {
            for (PropertyType typ : PropertyType.values()) {
                if (typ.name().equals(type)) {
                    return new AttributeFormatter(typ);
                }
            }
            return new AttributeFormatter(type);
        } else {
            return new AttributeFormatter(PropertyType.STRING);
        }
    }

    /**
     * Liste aller Eigenschaftstemplates
     *
     * @param conn
     * @param session
     * @return
     * @throws SQLException
     */
    public static List<Property> listAll(ConnectionPool conn, DbSession session) throws SQLException {
        // No field is set before findByFields; the result is cast to a list of Property without a
        // check.
        Property property = new Property(null, null, null);
        return property.findByFields(conn, session, false);
    }

    /**
     * Nach einem bestimmten Eigenschaftstemplate suchen.
     *
     * @param conn
     * @param key
     * @return
     * @throws SQLException
     */
    public static Property findByKey(ConnectionPool conn, DbSession session, String key) throws SQLException {
        Property user = new Property(key, null, null);
        if (user.load(conn, session)) {
            return user;
        } else {
            return null;
        }
    }

    /**
     * Löscht das Eigenschaftstemplate und alle Benutzer-spezifischen Einträge.
     *
     * @param conn
     * @param session
     * @param key
     * @return
     * @throws SQLException
     */
    public static boolean deleteByKey(ConnectionPool conn, DbSession session, String key) throws SQLException {
        Property userTemplName = new Property(key, null, null);
        boolean deleteResult = false;
        // The veto is checked first. Notification and the UserProperty cleanup run only after the
        // row was actually deleted.
        if (!UserAdminDatabase2.anyListenerHandles(DELETE_ACTION, userTemplName)
                && userTemplName.deleteByKey(conn, session, false)) {
            UserAdminDatabase2.notifyDbChange(conn, session, DELETE_ACTION, userTemplName);
            deleteResult = true;
        }
        if (deleteResult) { // nur falls das Löschen erfolgreich war, auch verwandte UserProperty-Eintrage loeschen
            UserProperty.deleteByAppAndKey(conn, session, "UserAdmin", key);
        }

        return deleteResult;
    }

}
