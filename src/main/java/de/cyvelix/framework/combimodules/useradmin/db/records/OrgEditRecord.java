/*
 * Describes one user-list row as a table record of twelve text columns, with USER_ID as primary
 * key and a table name prefixed by UserAdminDatabase. The typed setters all go through set, which
 * keeps setValue's SQLException from reaching callers. Values outside the twelve columns go into a
 * separate attribute map that only setAttribute and getValue use. getOrganisationIds splits the
 * ORGANISATIONS column on commas.
 */
package de.cyvelix.framework.combimodules.useradmin.db.records;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Eine Zeile der Benutzerliste: Benutzer mit Namen, E-Mail, Aktiv-Status, Organisationen und
 * Rollen. Der Datensatz ist zugleich die Nutzlast der Ereignisse "UserListTableDbObject.*", die
 * nur die betroffene ID, Organisation, Referenz oder einen ID-Filter tragen. Weitere Spalten, etwa
 * von Plugins, stehen als Attribute im Datensatz.
 */
public class OrgEditRecord extends TableRecord {

    public static final String USER_ID = "UL_USER_ID";
    public static final String USER_NAME = "UL_USER_NAME";
    public static final String FIRST_NAME = "UL_FIRST_NAME";
    public static final String LAST_NAME = "UL_LAST_NAME";
    public static final String EMAIL = "UL_EMAIL";
    public static final String ACTIVE = "UL_ACTIVE";
    /**
     * Die IDs der Organisationen des Benutzers, durch Komma getrennt.
     */
    public static final String ORGANISATIONS = "UL_ORGANISATIONS";
    /**
     * Schlüssel, unter dem die Rollen des Benutzers im Cache der Benutzerliste stehen.
     */
    public static final String ROLE_KEYS = "UL_ROLE_KEYS";
    public static final String ID = "UL_ID";
    public static final String ORGANISATION_ID = "UL_ORGANISATION_ID";
    public static final String REFERENCE_ID = "UL_REFERENCE_ID";
    public static final String ID_FILTER = "UL_ID_FILTER";

    /**
     * The three arrays are parallel: position i gives the type, name and size of column i. A new
     * column needs an entry at the same position in each. Example: position 5 is ACTIVE, a String
     * of size 5, enough for "false".
     */
    private static final Class[] COLUMN_TYPES = {String.class, String.class, String.class, String.class, String.class, String.class,
                                                 String.class, String.class, String.class, String.class, String.class, String.class};
    private static final String[] COLUMN_NAMES = {USER_ID, USER_NAME, FIRST_NAME, LAST_NAME, EMAIL, ACTIVE,
                                                  ORGANISATIONS, ROLE_KEYS, ID, ORGANISATION_ID, REFERENCE_ID, ID_FILTER};
    private static final int[] COLUMN_SIZES = {50, 100, 100, 100, 250, 5, 4000, 50, 50, 50, 250, 4000};
    private static final String[] PRIMARY_KEY = {USER_ID};

    /**
     * Separate from the columns: getValue reads only this map, so getValue(USER_ID) returns ""
     * even when the column is set.
     */
    private final Map<String, String> attributes = new HashMap<>();

    public OrgEditRecord() {
        // Every record is set up with the same columns and key, so even an event payload that only
        // carries an id filter has all twelve columns.
        initialize(UserAdminDatabase.prefixTableName("userlist"), COLUMN_TYPES, COLUMN_SIZES, COLUMN_NAMES, PRIMARY_KEY, null, null);
    }

    private void set(String column, String value) {
        // The catch is empty, so a failing setValue leaves the column as it was and setters such
        // as setUserId throw nothing.
        try {
            setValue(column, value);
        } catch (SQLException ignore) {
            // Die Spalten sind oben definiert; setValue schlägt nur bei unbekannten Spalten fehl.
        }
    }

    public String getUserId() {
        return getString(USER_ID);
    }

    public void setUserId(String userId) {
        set(USER_ID, userId);
    }

    public String getUserName() {
        return getString(USER_NAME);
    }

    public void setUserName(String userName) {
        set(USER_NAME, userName);
    }

    public String getFirstName() {
        return getString(FIRST_NAME);
    }

    public String getLastName() {
        return getString(LAST_NAME);
    }

    public String getEmail() {
        return getString(EMAIL);
    }

    public String getActive() {
        return getString(ACTIVE);
    }

    public String getOrganisations() {
        return getString(ORGANISATIONS);
    }

    public List<String> getOrganisationIds() {
        // Pieces are trimmed and blank ones dropped. Example: " a, ,b" gives ["a", "b"]. An empty
        // or missing value gives an empty list.
        List<String> result = new ArrayList<>();
        String organisations = getOrganisations();
        if (!StringUtil.isEmpty(organisations)) {
            for (String organisationId : organisations.split(",")) {
                if (!organisationId.trim().isEmpty()) {
                    result.add(organisationId.trim());
                }
            }
        }
        return result;
    }

    public String getRoleKeys() {
        return getString(ROLE_KEYS);
    }

    public void setId(String id) {
        set(ID, id);
    }

    public void setOrganisationId(String organisationId) {
        set(ORGANISATION_ID, organisationId);
    }

    public void setReferenceId(String referenceId) {
        set(REFERENCE_ID, referenceId);
    }

    public void setIdFilter(String idFilter) {
        set(ID_FILTER, idFilter);
    }

    public void setAttribute(String key, String value) {
        // A second call with the same key replaces the value; a null value is stored but read back
        // as "".
        attributes.put(key, value);
    }

    /**
     * Liefert den Wert einer weiteren Spalte der Benutzerliste; ohne Wert einen leeren Text.
     */
    public String getValue(String key) {
        String value = attributes.get(key);
        return (value != null) ? value : "";
    }

    @Override
    public String getDescription() {
        // The same fixed text for every record, whatever its content.
        return "UserListTableDbObject";
    }

    @Override
    public boolean isDirty() {
        // Always false, whatever setValue or setAttribute have changed.
        return false;
    }
}
