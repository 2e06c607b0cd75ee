/*
 * Lists the fixed user fields that mail templates can use, each with a display label and a field
 * name, and reads each field's value for a user. Values come from the user object, from
 * UserAdminDatabase2 lookups by user id, or from an organisation record looked up by id. Static
 * helpers map a field name back to its constant, collect the reserved names, and merge the fixed
 * fields with the database properties into one list.
 */
package de.cyvelix.framework.combimodules.useradmin.misc;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.Property;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.user.User;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.ArrayUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public enum MailUserInfo {
    USERNAME("!!Benutzername", "userName"),
    FIRST_NAME("!!Vorname", "firstName"),
    LAST_NAME("!!Nachname", "lastName"),
    EMAIL("!!E-Mail-Adresse", "eMail"),
    ORGANISATION("!!Organisation", "organisation"),
    EXT_ID("!!Zusatzinformation", "extId");
    /**
     * Sorts constants in declaration order, with USERNAME first and EXT_ID last.
     */
    public static final Comparator<MailUserInfo> ordinalComparator = (o1, o2) -> Integer.compare(o1.ordinal(), o2.ordinal());
    /**
     * Holds both spellings of each fixed field, the constant name and the field name (for example
     * USERNAME and userName), joined with the reserved property keys. A check against this set
     * therefore matches either form.
     */
    public static final Set<String> allFieldNames = ArrayUtil.union(UserProperty.RESERVED_KEYS,
                                                                    ArrayUtil.setOf(USERNAME.name(), USERNAME.getFieldName(),
                                                                                    FIRST_NAME.name(), FIRST_NAME.getFieldName(),
                                                                                    LAST_NAME.name(), LAST_NAME.getFieldName(),
                                                                                    EMAIL.name(), EMAIL.getFieldName(),
                                                                                    ORGANISATION.name(), ORGANISATION.getFieldName(),
                                                                                    EXT_ID.name(), EXT_ID.getFieldName()));

    /**
     * These are the first four constants, whose values do not depend on the organisation id.
     */
    public static final List<MailUserInfo> basicFields = Arrays.asList(USERNAME, FIRST_NAME, LAST_NAME, EMAIL);
    private final String displayName;
    private final String fieldName;

    MailUserInfo(String displayName, String fieldName) {
        this.displayName = displayName;
        this.fieldName = fieldName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * organisationId is used only by ORGANISATION and EXT_ID. A missing organisation yields an
     * empty string, not null.
     */
    public String getValue(User user, String organisationId) {
        switch (this) {
            case USERNAME:
                return user.getUsername();
            case FIRST_NAME:
                return UserAdminDatabase2.getFirstName(user.getId());
            case LAST_NAME:
                return UserAdminDatabase2.getSurname(user.getId());
            case EMAIL:
                return UserAdminDatabase2.getEmailAddress(user.getId());
            case ORGANISATION:
                Organisation organisation = findOrganisation(organisationId);
                if (organisation == null) {
                    return "";
                } else {
                    // The organisation name goes through the translator, while EXT_ID below
                    // returns the external id untranslated.
                    return Translator.translate2(organisation.getOrganisationName());
                }
            case EXT_ID:
                // This reuses the variable declared in the ORGANISATION case, because all cases of
                // a switch share one block scope.
                organisation = findOrganisation(organisationId);
                if (organisation == null) {
                    return "";
                } else {
                    return organisation.getExternalId();
                }
            default:
                return "";
        }
    }

    private Organisation findOrganisation(String organisationId) {
        try {
            // A null id returns null before any connection is requested.
            if (organisationId == null) {
                return null;
            }
            Organisation organisation = Organisation.findById(UserAdminDatabase2.getInstance().getConnection(false), null, organisationId);
            return organisation;
        } catch (SQLException e) {
            // Database errors are logged and treated like an unknown organisation by returning
            // null.
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            return null;
        }
    }


    /**
     * Matches on the field name, not the constant name: eMail gives EMAIL, while EMAIL or any
     * unknown name gives null.
     */
    public static MailUserInfo fromFieldName(String fieldName) {
        return Arrays.stream(MailUserInfo.values()).filter(object -> object.getFieldName().equals(fieldName)).findFirst().orElse(null);
    }

    public static List<UserPropertyKey> getAllFields() {
        // Fixed fields come first, in declaration order, followed by one entry per stored
        // property.
        List<UserPropertyKey> fixedFields = Arrays.stream(MailUserInfo.values()).map(UserPropertyKey::new).collect(Collectors.toList());
        List<UserPropertyKey> propertyFields = new ArrayList<>();
        try {
            for (Property property : Property.listAll(UserAdminDatabase2.getInstance().getConnectionOrNull(), null)) {
                propertyFields.add(new UserPropertyKey(property));
            }
        } catch (SQLException e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
        }

        List<UserPropertyKey> allFields = new ArrayList<>(fixedFields);
        allFields.addAll(propertyFields);
        return allFields;
    }
}
