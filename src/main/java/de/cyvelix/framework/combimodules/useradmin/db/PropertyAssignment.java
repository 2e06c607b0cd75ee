package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.TransactionTask;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.List;

/**
 * The type Property assignment.
 */
public class PropertyAssignment extends TableRecord {

    /**
     * The constant addPropertyOperation.
     */
    public static String addPropertyOperation = "OrganisationPropertiesDbObject.addOrganisationProperty";
    /**
     * The constant editPropertyOperation.
     */
    public static String editPropertyOperation = "OrganisationPropertiesDbObject.editOrganisationProperty";
    /**
     * The constant deletePropertyOperation.
     */
    public static String deletePropertyOperation = "OrganisationPropertiesDbObject.deleteOrganisationProperty";

    /**
     * The three column arrays run in parallel. Index i of columnTypes, columnNames and columnSizes
     * describes the same column, so adding or moving a column needs the same change in all three.
     */
    private static final Class<?>[] columnTypes = new Class<?>[]{
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            byte[].class,
    };

    private static final String[] columnNames = new String[]{
            "OP_ORGANISATION_ID",
            "OP_APP_ID",
            "OP_KEY",
            "OP_TYPE",
            "OP_INHERITANCE",
            "OP_VALUE",
            "OP_BLOB",
    };

    /**
     * Lengths follow the order of columnNames. OP_VALUE takes up to 4000 characters, and OP_BLOB
     * gets -1 instead of a length.
     */
    private static final int[] columnSizes = new int[]{
            50, 50, 100, 30, 30, 4000, -1
    };

    /**
     * A row is unique per organisation, application and key. findProperty, exists and
     * deleteProperty fill exactly these three fields before they load or delete.
     */
    private static final String[] keyColumnNames = new String[]{
            "OP_ORGANISATION_ID",
            "OP_APP_ID",
            "OP_KEY",
    };


    /**
     * Gets by organisation id.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @return the by organisation id
     * @throws SQLException the sql exception
     */
    public static List<PropertyAssignment> getByOrganisationId(ConnectionPool con, DbSession dbGuiCtx, String organisationId) throws SQLException {
        // Only OP_ORGANISATION_ID is set and findByFields filters on that column alone, so this
        // returns the organisation's properties for every app.
        PropertyAssignment dummy = new PropertyAssignment(organisationId, null, null, null, null, null, null);
        return dummy.findByFields(con, dbGuiCtx, false, "OP_ORGANISATION_ID");
    }

    /**
     * Find property property assignment.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @param appId          the app id
     * @param key            the key
     * @return the property assignment
     * @throws SQLException the sql exception
     */
    public static PropertyAssignment findProperty(ConnectionPool con, DbSession dbGuiCtx, String organisationId, String appId, String key) throws SQLException {
        PropertyAssignment row = new PropertyAssignment(organisationId, appId, key, null, null, null, null);
        // Returns null instead of a row that holds only the key fields when no record matches.
        if (row.load(con, dbGuiCtx)) {
            return row;
        }
        return null;
    }

    /**
     * Exists boolean.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @param appId          the app id
     * @param key            the key
     * @return the boolean
     * @throws SQLException the sql exception
     */
    public static boolean exists(ConnectionPool con, DbSession dbGuiCtx, String organisationId, String appId, String key) throws SQLException {
        PropertyAssignment row = new PropertyAssignment(organisationId, appId, key, null, null, null, null);
        return row.load(con, dbGuiCtx);
    }

    /**
     * Insert boolean.
     *
     * @param con                  the con
     * @param dbGuiCtx             the db gui ctx
     * @param checkExisting        the check existing
     * @param organisationId       the organisation id
     * @param appId                the app id
     * @param key                  the key
     * @param type                 the type
     * @param propertyInheritance  the property inheritance
     * @param value                the value
     * @return the boolean
     * @throws SQLException the sql exception
     */
    public static boolean insertProperty(ConnectionPool con, DbSession dbGuiCtx, boolean checkExisting, String organisationId, String appId,
                                         String key, AttributeFormatter type, PropertyInheritance propertyInheritance, String value) throws SQLException {
        // With checkExisting, an existing key returns false instead of attempting the insert.
        if (checkExisting && PropertyAssignment.exists(con, dbGuiCtx, organisationId, appId, key)) {
            return false;
        }
        PropertyAssignment row = new PropertyAssignment(organisationId, appId, key, type, propertyInheritance, value, null);
        // When any listener handles addPropertyOperation, nothing is inserted and false is
        // returned. The change is notified only after a successful insertRecord.
        if (UserAdminDatabase2.anyListenerHandles(addPropertyOperation, row) ||
            !row.insertRecord(con, dbGuiCtx)) {
            return false;
        }
        UserAdminDatabase2.notifyDbChange(con, dbGuiCtx, addPropertyOperation, row);
        return true;
    }

    /**
     * Insert boolean.
     *
     * @param con                  the con
     * @param dbGuiCtx             the db gui ctx
     * @param checkExisting        the check existing
     * @param organisationId       the organisation id
     * @param appId                the app id
     * @param key                  the key
     * @param type                 the type
     * @param propertyInheritance  the property inheritance
     * @param value                the value
     * @return the boolean
     * @throws SQLException the sql exception
     */
    public static boolean insertProperty(ConnectionPool con, DbSession dbGuiCtx, boolean checkExisting, String organisationId, String appId,
                                         String key, AttributeFormatter type, PropertyInheritance propertyInheritance, Object value) throws SQLException {
        if (checkExisting && PropertyAssignment.exists(con, dbGuiCtx, organisationId, appId, key)) {
            return false;
        }
        // This overload first turns the value into text through the type, so OP_VALUE always
        // receives a string.
        String valueStr = AttributeFormatter.toDisplayText(value, type);
        PropertyAssignment row = new PropertyAssignment(organisationId, appId, key, type, propertyInheritance, valueStr, null);
        if (UserAdminDatabase2.anyListenerHandles(addPropertyOperation, row) ||
            !row.insertRecord(con, dbGuiCtx)) {
            return false;
        }
        UserAdminDatabase2.notifyDbChange(con, dbGuiCtx, addPropertyOperation, row);
        return true;
    }

    /**
     * Save property string.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @param appId          the app id
     * @param key            the key
     * @param value          the value
     * @param inheritance    the inheritance
     * @param markedForDelete the marked for delete
     * @return the string
     */
    public static String saveProperty(ConnectionPool con, DbSession dbGuiCtx, String organisationId, String appId, String key, String value, String inheritance, boolean markedForDelete) {
        // The ValueHolder carries applyChange's result out of the anonymous TransactionTask. The
        // result is null on success, otherwise a message.
        ValueHolder<String> msg = new ValueHolder<>();
        try {
            new TransactionTask(con, dbGuiCtx, true) {
                @Override
                protected void execute(ConnectionPool con, DbSession dbGuiCtx) {
                    // applyChange catches its own SQLExceptions and returns them as text, so only
                    // errors raised by the transaction handling itself reach the catch below.
                    msg.setValue(PropertyAssignment.applyChange(con, dbGuiCtx, organisationId, appId, key, value, inheritance, markedForDelete));
                }
            };
        } catch (SQLException e) {
            Logger2.logException(LogCategory.SQL, LogType.ERROR, e);
            msg.setValue(e.getMessage());
        }
        return msg.getValue();
    }

    /**
     * Returns null on success, otherwise a message. A listener handling the operation blocks the
     * write, and notification follows only a successful write. updateChecked and insertChecked
     * follow the same pattern.
     */
    private static String deleteChecked(ConnectionPool con, DbSession dbGuiCtx, PropertyAssignment row) throws SQLException {
        if (!UserAdminDatabase2.anyListenerHandles(deletePropertyOperation, row)) {
            if (row.deleteByKey(con, dbGuiCtx, false)) {
                UserAdminDatabase2.notifyDbChange(con, dbGuiCtx, deletePropertyOperation, row);
            } else {
                return "could not delete property";
            }
        } else {
            return "deletion of property not allowed";
        }
        return null;
    }

    private static String updateChecked(ConnectionPool con, DbSession dbGuiCtx, PropertyAssignment row) throws SQLException {
        if (!UserAdminDatabase2.anyListenerHandles(editPropertyOperation, row)) {
            if (row.updateAll(con, dbGuiCtx, false)) {
                UserAdminDatabase2.notifyDbChange(con, dbGuiCtx, editPropertyOperation, row);
            } else {
                return "could not update property";
            }
        } else {
            return "modification of property not allowed";
        }
        return null;
    }

    private static String insertChecked(ConnectionPool con, DbSession dbGuiCtx, PropertyAssignment row) throws SQLException {
        if (!UserAdminDatabase2.anyListenerHandles(addPropertyOperation, row)) {
            if (row.insertRecord(con, dbGuiCtx)) {
                UserAdminDatabase2.notifyDbChange(con, dbGuiCtx, addPropertyOperation, row);
            } else {
                return "could not insert property";
            }
        } else {
            return "insertion of property not allowed";
        }
        return null;
    }

    /**
     * Fills OP_TYPE, OP_INHERITANCE and OP_VALUE of row from the app's template for key. On any
     * returned message the row has not been changed.
     */
    private static String applyTemplate(ConnectionPool con, DbSession dbGuiCtx, String value, String appId,
                                        String key, String inheritance, PropertyAssignment row) throws SQLException {

        List<UserPropertyTemplate> templates = UserPropertyTemplate.listForApp(con, dbGuiCtx, appId);
        UserPropertyTemplate template = null;
        // There is no break, so when several templates share the key, the last one in the list is
        // used.
        for (UserPropertyTemplate search : templates) {
            if (search.getKey().equals(key)) {
                template = search;
            }
        }
        if (template == null) {
            return "no template property found";
        }
        PropertyInheritance propertyInheritance;
        // Empty or missing inheritance text falls back to NONE instead of failing.
        if (!StringUtil.allEmpty(inheritance)) {
            propertyInheritance = PropertyInheritance.valueOf(inheritance);
            if (propertyInheritance == null) {
                return "could not set inheritance for property";
            }
        } else {
            propertyInheritance = PropertyInheritance.NONE;
        }
        // The value is converted by the template's type, not by anything the caller passes, so the
        // stored type always follows the template.
        Object valueObj = AttributeFormatter.toPropertyValue(value, template.getType());
        // With no template type, OP_TYPE keeps what load read, or stays unset for a new row.
        if (template.getType() != null) {
            if (template.getType().hasPropertyType()) {
                row.setValue("OP_TYPE", template.getType().getPropertyType().name());
            } else if (template.getType().hasSelectionName()) {
                row.setValue("OP_TYPE", template.getType().getSelectionName());
            } else {
                row.setValue("OP_TYPE", null);
            }
        }
        row.setValue("OP_INHERITANCE", propertyInheritance != null ? propertyInheritance.name() : null);
        row.setValue("OP_VALUE", valueObj);
        return null;
    }

    /**
     * The row is loaded first to learn whether the key exists. Then it is either deleted, or it
     * gets the template applied and is updated or inserted. Returns null on success, otherwise a
     * message text. SQL errors are logged and returned as text instead of thrown.
     */
    private static String applyChange(ConnectionPool con, DbSession dbGuiCtx, String organisationId, String appId, String key, String value, String inheritance, boolean markedForDelete) {
        PropertyAssignment row = new PropertyAssignment(organisationId, appId, key, null, null, null, null);
        String msg = null;
        try {
            boolean exists = row.load(con, dbGuiCtx);
            // Deleting a key that has no row does nothing and reports success.
            if (markedForDelete) {
                if (exists) {
                    msg = deleteChecked(con, dbGuiCtx, row);
                    if (msg != null) {
                        return msg;
                    }
                }
            } else {
                // The template is applied before any write, so a key without a template never
                // produces or changes a row.
                msg = applyTemplate(con, dbGuiCtx, value, appId, key, inheritance, row);
                if (msg != null) {
                    return msg;
                }
                if (exists) {
                    msg = updateChecked(con, dbGuiCtx, row);
                    if (msg != null) {
                        return msg;
                    }
                } else {
                    msg = insertChecked(con, dbGuiCtx, row);
                    if (msg != null) {
                        return msg;
                    }
                }
            }
        } catch (SQLException e) {
            Logger2.logException(LogCategory.SQL, LogType.ERROR, e);
            // The "" + prefix turns a null exception message into the text "null". A null here
            // would otherwise read as success to the caller.
            return "" + e.getMessage();
        }
        return msg;
    }

    /**
     * Update property boolean.
     *
     * @param con                  the con
     * @param dbGuiCtx             the db gui ctx
     * @param organisationId       the organisation id
     * @param appId                the app id
     * @param key                  the key
     * @param type                 the type
     * @param propertyInheritance  the property inheritance
     * @param value                the value
     * @return the boolean
     * @throws SQLException the sql exception
     */
    public static boolean updateProperty(ConnectionPool con, DbSession dbGuiCtx, String organisationId, String appId,
                                         String key, AttributeFormatter type, PropertyInheritance propertyInheritance,
                                         String value) throws SQLException {

        // A missing row becomes an insert without the existence check. Listeners then see
        // addPropertyOperation instead of editPropertyOperation.
        if (!exists(con, dbGuiCtx, organisationId, appId, key)) {
            return insertProperty(con, dbGuiCtx, false, organisationId, appId, key, type, propertyInheritance, value);
        }
        PropertyAssignment row = new PropertyAssignment(organisationId, appId, key, type, propertyInheritance, value, null);
        if (UserAdminDatabase2.anyListenerHandles(editPropertyOperation, row) ||
                !row.updateAll(con, dbGuiCtx, false)) {
            return false;
        }
        UserAdminDatabase2.notifyDbChange(con, dbGuiCtx, editPropertyOperation, row);
        return true;
    }

    /**
     * Update property boolean.
     *
     * @param con                  the con
     * @param dbGuiCtx             the db gui ctx
     * @param organisationId       the organisation id
     * @param appId                the app id
     * @param key                  the key
     * @param type                 the type
     * @param propertyInheritance  the property inheritance
     * @param value                the value
     * @return the boolean
     * @throws SQLException the sql exception
     */
    public static boolean updateProperty(ConnectionPool con, DbSession dbGuiCtx, String organisationId, String appId,
                                         String key, AttributeFormatter type, PropertyInheritance propertyInheritance,
                                         Object value) throws SQLException {

        if (!exists(con, dbGuiCtx, organisationId, appId, key)) {
            return insertProperty(con, dbGuiCtx, false, organisationId, appId, key, type, propertyInheritance, value);
        }
        String valueStr = AttributeFormatter.toDisplayText(value, type);
        PropertyAssignment row = new PropertyAssignment(organisationId, appId, key, type, propertyInheritance, valueStr, null);
        if (UserAdminDatabase2.anyListenerHandles(editPropertyOperation, row) ||
            !row.updateAll(con, dbGuiCtx, false)) {
            return false;
        }
        UserAdminDatabase2.notifyDbChange(con, dbGuiCtx, editPropertyOperation, row);
        return true;
    }

    /**
     * Delete property boolean.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @param appId          the app id
     * @param key            the key
     * @return the boolean
     * @throws SQLException the sql exception
     */
    public static boolean deleteProperty(ConnectionPool con, DbSession dbGuiCtx, String organisationId, String appId, String key) throws SQLException {
        // Only the three key fields are set, so the notified row carries no type, inheritance or
        // value.
        PropertyAssignment row = new PropertyAssignment(organisationId, appId, key, null, null, null, null);
        if (UserAdminDatabase2.anyListenerHandles(deletePropertyOperation, row) ||
            !row.deleteByKey(con, dbGuiCtx, false)) {
            return false;
        }
        UserAdminDatabase2.notifyDbChange(con, dbGuiCtx, deletePropertyOperation, row);
        return true;
    }

    /**
     * Deletes all properties of an organisation.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @return true if any property was deleted
     * @throws SQLException the sql exception
     */
    public static boolean hasOrganisationProperties(ConnectionPool con, DbSession dbGuiCtx, String organisationId) throws SQLException {
        PropertyAssignment dummy = new PropertyAssignment(organisationId, null, null, null, null, null, null);
        int deleted = dummy.deleteWhere(con, dbGuiCtx, new String[]{"OP_ORGANISATION_ID"});
        return deleted > 0;
    }


    /**
     * Instantiates a new Property assignment.
     */
    public PropertyAssignment() {
        super();
        // Every instance, including the key-only probes, is bound to the prefixed
        // organisation_properties table with an extra index on OP_APP_ID.
        initialize(UserAdminDatabase.prefixTableName("organisation_properties"), columnTypes, columnSizes, columnNames, keyColumnNames, null, null);
        addIndex("OP_APP_ID", "OP_APP_ID");
    }

    /**
     * Instantiates a new Property assignment.
     *
     * @param organisationId      the organisation id
     * @param appId               the app id
     * @param key                 the key
     * @param type                the type
     * @param propertyInheritance the property inheritance
     * @param value               the value
     * @param blob                the blob
     */
    public PropertyAssignment(String organisationId, String appId, String key, AttributeFormatter type, PropertyInheritance propertyInheritance, String value, byte[] blob) {
        // this() must run first so the column layout exists before any setValue.
        this();
        // An SQLException from setValue is swallowed, so a field that fails to set leaves the row
        // partly filled.
        try {
            setValue("OP_ORGANISATION_ID", organisationId);
            setValue("OP_APP_ID", appId);
            setValue("OP_KEY", key);
            // OP_TYPE holds either the PropertyType name or the selection name. With a null type,
            // OP_TYPE is not set at all.
            if (type != null) {
                if (type.hasPropertyType()) {
                    setValue("OP_TYPE", type.getPropertyType().name());
                } else if (type.hasSelectionName()) {
                    setValue("OP_TYPE", type.getSelectionName());
                } else {
                    setValue("OP_TYPE", null);
                }
            }
            setValue("OP_INHERITANCE", propertyInheritance != null ? propertyInheritance.name() : null);
            setValue("OP_VALUE", value);
            setValue("OP_BLOB", blob);
        } catch (SQLException e) {
            // ignored
        }
    }

    /**
     * Gets organisation id.
     *
     * @return the organisation id
     */
    public String getOrganisationId() {
        return getString("OP_ORGANISATION_ID");
    }

    /**
     * Gets app id.
     *
     * @return the app id
     */
    public String getAppId() {
        return getString("OP_APP_ID");
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public String getKey() {
        return getString("OP_KEY");
    }

    /**
     * This reverses the OP_TYPE encoding used by the constructor. A name equal to a PropertyType
     * constant gives that type, any other text is taken as a selection name, and null defaults to
     * STRING. A selection name equal to a PropertyType name therefore reads back as that
     * PropertyType.
     */
    private AttributeFormatter resolveType(String typeName) {
        if (typeName != null) {
            for (PropertyType type : PropertyType.values()) {
                if (type.name().equals(typeName)) {
                    return new AttributeFormatter(type);
                }
            }
            return new AttributeFormatter(typeName);
        }
        return new AttributeFormatter(PropertyType.STRING);
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public AttributeFormatter getType() {
        return resolveType(getString("OP_TYPE"));
    }

    /**
     * Gets inheritance.
     *
     * @return the inheritance
     */
    public PropertyInheritance getInheritance() {
        String val = getString("OP_INHERITANCE");
        if (val != null) {
            return PropertyInheritance.valueOf(val);
        }
        // A missing inheritance reads as NONE, matching the fallback used when saving from a
        // template.
        return PropertyInheritance.NONE;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return getString("OP_VALUE");
    }

}
