/*
 * Resolves the value of a user property by walking the organisation hierarchy, starting from the
 * organisation looked up with the user name, and wraps the result in a ResolvedValue. The public
 * methods combine the same building blocks in different orders: findOwnProperty reads one
 * organisation's assignment, getParentOrganisation steps one level up until it returns null, and
 * findFinalInheritance collects FINAL assignments over the whole chain. Stored values per
 * application come from UserProperty, first for the user and then for the shared "forAllOrgs"
 * entry. In resolveValue and resolveWithParents a FINAL assignment on the chain wins and comes
 * back with resolved set to false. The template's value is the last fallback, and resolveOrThrow
 * throws MissingPropertyException when there is no template.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyInheritance;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.misc.MissingPropertyException;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PropertyResolver {
    /**
     * Takes the first of three sources that yields a value: a FINAL assignment anywhere on the
     * chain starting at the user's own organisation, then an application-specific stored value,
     * then the hierarchy and template lookup of resolveOrThrow. The FINAL check comes first so
     * that a FINAL value wins even when a stored user value exists.
     */
    public static ResolvedValue resolveValue(ConnectionPool connectionPool, DbSession dbSession, String usedApplicationName, String userName, String key, String defaultValue, UserPropertyTemplate template) throws SQLException {
        ResolvedValue finalInheritance = findFinalInheritance(connectionPool, dbSession, Organisation.findById(connectionPool, dbSession, userName), key, defaultValue);
        if (finalInheritance != null) {
            // Rewrapped with resolved false and the default INHERITABLE inheritance, so the caller
            // sees the FINAL origin only through the flag.
            return new ResolvedValue(finalInheritance.getValue(), false);
        }

        Object result = findStoredValue(connectionPool, dbSession, usedApplicationName, defaultValue, userName, key);
        if (result != null) {
            // Stored values count as resolved; findStoredValue already returns null when the
            // application name is null, so that case falls through.
            return new ResolvedValue(result, true);
        }

        return resolveOrThrow(connectionPool, dbSession, userName, key, defaultValue, template);
    }

    /**
     * Unlike resolveOrThrow, this skips the user's own organisation: the walk starts at its parent
     * and accepts only INHERITABLE assignments, nearest ancestor first. Example: for the chain U,
     * P, G where P holds a NONE assignment and G an INHERITABLE one, G's value is returned.
     */
    public static ResolvedValue resolveInherited(ConnectionPool connectionPool, DbSession dbSession, String userName, String defaultValue, String key, UserPropertyTemplate template) throws SQLException {
        Organisation parent = getParentOrganisation(connectionPool, dbSession, Organisation.findById(connectionPool, dbSession, userName));
        while (parent != null) {
            PropertyAssignment userPropAssignment = PropertyAssignment.findProperty(connectionPool, dbSession, parent.getOrganisationId(), key, defaultValue);
            if ((userPropAssignment != null) && (userPropAssignment.getInheritance() == PropertyInheritance.INHERITABLE)) {
                return new ResolvedValue(AttributeFormatter.toPropertyValue(userPropAssignment.getValue(), userPropAssignment.getType()), true);
            }
            parent = getParentOrganisation(connectionPool, dbSession, parent);
        }
        Object value;
        // BLOB templates hand back the raw blob object; every other type goes through
        // AttributeFormatter, the same conversion used for assignments.
        if (template.getType().getPropertyType() == PropertyType.BLOB) {
            value = template.getBlob();
        } else {
            value = AttributeFormatter.toPropertyValue(template.getValue(), template.getType());
        }
        return new ResolvedValue(value, true);
    }


    /**
     * Looks up in three steps: any assignment on the user's own organisation, whatever its
     * inheritance, then the nearest ancestor with an INHERITABLE assignment, then the template.
     * Only when all three fail is MissingPropertyException thrown.
     */
    public static ResolvedValue resolveOrThrow(ConnectionPool connectionPool, DbSession dbSession, String userName, String defaultValue, String key, UserPropertyTemplate template) throws SQLException {
        Organisation startOrganisation = Organisation.findById(connectionPool, dbSession, userName);

        PropertyAssignment assignmentForDirectGroupMembership = PropertyAssignment.findProperty(connectionPool, dbSession, startOrganisation.getOrganisationId(), key, defaultValue);
        // An assignment directly on the start organisation is accepted even when marked NONE or
        // FINAL, since the inheritance check is applied only to the ancestors below.
        if (assignmentForDirectGroupMembership != null) {
            return new ResolvedValue(AttributeFormatter.toPropertyValue(assignmentForDirectGroupMembership.getValue(), assignmentForDirectGroupMembership.getType()), true);
        }

        Organisation parent = getParentOrganisation(connectionPool, dbSession, startOrganisation);
        while (parent != null) {
            PropertyAssignment assignmentForParentGroupMembership = PropertyAssignment.findProperty(connectionPool, dbSession, parent.getOrganisationId(), key, defaultValue);
            if ((assignmentForParentGroupMembership != null) && (assignmentForParentGroupMembership.getInheritance() == PropertyInheritance.INHERITABLE)) {
                return new ResolvedValue(AttributeFormatter.toPropertyValue(assignmentForParentGroupMembership.getValue(), assignmentForParentGroupMembership.getType()), true);
            }
            parent = getParentOrganisation(connectionPool, dbSession, parent);
        }

        // Reached only after the whole chain was searched without an accepted assignment.
        if (template == null) {
            throw new MissingPropertyException(defaultValue);
        }

        Object value;
        if (template.getType().getPropertyType() == PropertyType.BLOB) {
            value = template.getBlob();
        } else {
            value = AttributeFormatter.toPropertyValue(template.getValue(), template.getType());
        }
        return new ResolvedValue(value, true);
    }

    /**
     * A database error is logged and reported as no value, so callers cannot tell a failed lookup
     * from a missing one.
     */
    public static boolean hasValue(ConnectionPool pool, DbSession dbSession, String appName, String defaultValue, String userName, String key) {
        Object storedValue;
        try {
            storedValue = findStoredValue(pool, dbSession, appName, defaultValue, userName, key);
        } catch (
                SQLException exc) {
            Logger2.getInstance().logException(exc);
            return false;
        }
        return (storedValue != null);
    }

    /**
     * The user's own entry takes precedence over the shared "forAllOrgs" entry; each branch
     * queries once with exists and again to read the typed value. A null application name skips
     * both lookups.
     */
    private static Object findStoredValue(ConnectionPool pool, DbSession dbSession, String appName, String defaultValue, String userName, String key) throws SQLException {
        if ((appName != null) && UserProperty.exists(pool, dbSession, appName, defaultValue, userName, key)) {
            return UserProperty.findTypedValue(pool, dbSession, appName, defaultValue, userName, key);
        } else if ((appName != null) && UserProperty.exists(pool, dbSession, appName, defaultValue, "forAllOrgs", key)) {
            return UserProperty.findTypedValue(pool, dbSession, appName, defaultValue, "forAllOrgs", key);
        } else {
            return null;
        }
    }

    public static ResolvedValue resolveWithParents(ConnectionPool connectionPool, DbSession dbSession, String userName,
                                                    UserPropertyTemplate template, String section) throws SQLException {
        ResolvedValue ownResult = null;
        ResolvedValue parentResult = null;

        Organisation org = Organisation.findById(connectionPool, dbSession, userName);
        // Search first in existing properties for User Property
        ResolvedValue currentAssignment = findOwnProperty(connectionPool, dbSession, org, template.getKey(), section, false);
        if (currentAssignment != null) {
            ownResult = currentAssignment;
        }
        // Search parent properties (optional)
        Organisation parent = getParentOrganisation(connectionPool, dbSession, org);
        // The parent walk runs only when the own organisation had nothing; the break leaves parent
        // pointing at the ancestor that matched, which the FINAL check below relies on.
        if (ownResult == null) {
            while (parent != null) {
                currentAssignment = findOwnProperty(connectionPool, dbSession, parent, template.getKey(), section, true);
                if (currentAssignment != null) {
                    // A FINAL value taken from an ancestor is flagged as not resolved.
                    if (currentAssignment.getInheritance() == PropertyInheritance.FINAL) {
                        currentAssignment.setResolved(false);
                    } else if (currentAssignment.getInheritance() == PropertyInheritance.NONE) {
                        currentAssignment = null;
                    }
                    ownResult = currentAssignment;
                    break;
                }
                parent = getParentOrganisation(connectionPool, dbSession, parent);
            }
        }

        // The FINAL search starts at parent: the direct parent when the own organisation matched,
        // or the matching ancestor itself. Example: the user organisation U holds a value and its
        // grandparent G a FINAL one; the search from the parent P finds G, so G's value is
        // returned with resolved false instead of U's.
        if ((parent != null) && (ownResult != null)) {
            ResolvedValue finalInherited = findFinalInheritance(connectionPool, dbSession, parent, template.getKey(), section);
            if (finalInherited != null) {
                finalInherited.setResolved(false);
                parentResult = finalInherited;
            } else {
                parentResult = ownResult;
            }
        }

        if (parentResult != null) {
            return parentResult;
        } else if (ownResult != null) {
            return ownResult;
        } else {
            // The template value always goes through AttributeFormatter here, with no BLOB branch
            // as in resolveInherited and resolveOrThrow.
            Object parsedValue = AttributeFormatter.toPropertyValue(template.getValue(), template.getType());
            return new ResolvedValue(parsedValue, true, PropertyInheritance.INHERITABLE);
        }
    }

    /**
     * function will search for a final inheritability for the given property.
     * It will scan from bottom to top and will return the most top final inheritability
     *
     * @param connectionPool  the connection pool
     * @param dbSession       the database session
     * @param parent          start organization for the search
     * @param key             the key of the property
     * @param defaultValue    the default section where to search
     * @return the highest position of the "FINAL", if not found null
     * @throws SQLException
     */
    public static ResolvedValue findFinalInheritance(ConnectionPool connectionPool, DbSession dbSession, Organisation parent, String key, String defaultValue) throws SQLException {
        // The do-while checks the start organisation before the first parent step, so a FINAL on
        // the start level counts too. Example: for the chain U, P, G with FINAL on U and G, the
        // list holds U then G, and G's value is returned with resolved false.
        List<ResolvedValue> finalList = new ArrayList<>();

        do {
            ResolvedValue ob = findOwnProperty(connectionPool, dbSession, parent, key, defaultValue, true);
            if ((ob != null) && (ob.getInheritance() == PropertyInheritance.FINAL)) {
                ob.resolved = false;
                finalList.add(ob);
            }
            parent = getParentOrganisation(connectionPool, dbSession, parent);
        } while (parent != null);

        if (!finalList.isEmpty()) {
            return finalList.get(finalList.size() - 1);
        }
        return null;
    }

    /**
     * Converts one organisation's assignment with AttributeFormatter and keeps its inheritance;
     * with excludeNone true a NONE assignment is treated as absent, which the ancestor walks use
     * so such values stay with their own organisation.
     */
    public static ResolvedValue findOwnProperty(ConnectionPool connectionPool, DbSession dbSession, Organisation org,
                                                String key, String defaultValue, boolean excludeNone) throws SQLException {
        PropertyAssignment assignment = PropertyAssignment.findProperty(connectionPool, dbSession, org.getOrganisationId(), defaultValue, key);
        if ((assignment != null) && (!excludeNone || (assignment.getInheritance() != PropertyInheritance.NONE))) {
            return new ResolvedValue(AttributeFormatter.toPropertyValue(assignment.getValue(), assignment.getType()), true, assignment.getInheritance());
        }
        return null;
    }

    /**
     * Returns null when StringUtil.allEmpty reports the parent id as empty; that null is what ends
     * every upward loop in this class.
     */
    public static Organisation getParentOrganisation(ConnectionPool connectionPool, DbSession dbSession, Organisation org) throws SQLException {
        String id = org.getParentId();
        if (!StringUtil.allEmpty(id)) {
            return Organisation.findById(connectionPool, dbSession, id);
        }
        return null;
    }

    /**
     * A resolved value holds the value for a given property together with a "resolved" flag
     * and the inheritance of the property.
     */
    public static class ResolvedValue {
        private Object value;
        /**
         * resolved defaults to true and inheritance to INHERITABLE, and the two-argument
         * constructor keeps that inheritance. In the methods shown, resolved is set false only for
         * values taken from a FINAL assignment.
         */
        private boolean resolved = true;
        private PropertyInheritance inheritance = PropertyInheritance.INHERITABLE;

        public ResolvedValue(Object v, boolean b, PropertyInheritance inheritable) {
            this(v, b);
            this.inheritance = inheritable;
        }

        public ResolvedValue(Object v, boolean b) {
            value = v;
            resolved = b;
        }

        public Object getValue() {
            return this.value;
        }

        public boolean isResolved() {
            return this.resolved;
        }

        public void setResolved(boolean resolved) {
            this.resolved = resolved;
        }

        public PropertyInheritance getInheritance() {
            return inheritance;
        }
    }
}
