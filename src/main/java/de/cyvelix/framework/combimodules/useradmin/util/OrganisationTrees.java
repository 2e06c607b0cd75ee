/*
 * Works out which organisations a user may see, and builds display text for organisations.
 * getVisibleOrganisationIds picks organisation ids by right scope, using membership lookups and,
 * for the tree scopes, getSubtreeOrganisationIds. getSubtreeOrganisationIds wraps
 * getOrganisationTree and turns a database failure into an empty set. getOrganisationTree walks
 * parent-to-child links with one query per organisation. getAppNames stands apart from these and
 * builds, per organisation, a string of its assigned application names.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.ApplicationAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

public class OrganisationTrees {
    /**
     * Builds, per organisation, a comma-separated list of its translated application names, sorted
     * by Application.APP_NAME_COMPARATOR; an organisation with no applications maps to an empty string.
     */
    public static HashMap<Organisation, String> getAppNames(ConnectionPool aConnectionPool, Collection<Organisation> organisations) {
        HashMap<Organisation, String> appNames = new HashMap<>();
        for (Organisation organisation : organisations) {
            StringBuilder stringBuilder = new StringBuilder();
            List<Application> applications = null;
            try {
                applications = ApplicationAssignment.findAppsByOrganisation(aConnectionPool, null, organisation.getOrganisationId());
            } catch (SQLException e) {
                Logger2.getInstance().handleException(e);
                // A failed lookup is logged and treated as no applications, so the organisation
                // still gets an entry, the empty string.
                applications = new ArrayList<>();
            }
            // Sorting is done on the Application objects before translation, so the order follows
            // APP_NAME_COMPARATOR and not the translated strings.
            applications.sort(Application.APP_NAME_COMPARATOR);
            // The flag suppresses the separator before the first name, so three applications give
            // "X, Y, Z".
            boolean first = true;
            for (Application app : applications) {
                if (first) {
                    first = false;
                } else {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(Translator.translate(app.getAppName()));
            }
            appNames.put(organisation, stringBuilder.toString());
        }
        return appNames;
    }

    /**
     * Returns the ids of the organisations that are visible for the given right scope.
     */
    public static Set<String> getVisibleOrganisationIds(ConnectionPool aConnectionPool, DbSession aDbSession, String userId,
                                                        Map<String, Organisation> orgsById, final String applicationId,
                                                        RightScope extent, final String orgId,
                                                        Map<Organisation, String> appNames) throws SQLException {
        // Starts as an empty mutable set, which is what any scope without its own case (the
        // default branch) returns.
        Set<String> returnValue = new HashSet<String>();

        switch (extent) {
            case GLOBAL:
                if (applicationId == null) {
                    // This is the key set view of orgsById itself, not a copy, so changes to the
                    // returned set and to the map affect each other.
                    returnValue = orgsById.keySet();
                } else {
                    // Only organisations the application is assigned to
                    for (String organisationId : orgsById.keySet()) {
                        // One assignment query is made per organisation in orgsById.
                        if (ApplicationAssignment.isAssigned(aConnectionPool, aDbSession, organisationId, applicationId)) {
                            returnValue.add(organisationId);
                        }
                    }
                }
                break;
            case USER_ORGANISATIONS_TREE:
                // Builds the union of the subtrees of every organisation the user belongs to,
                // filtered by applicationId. Overlapping subtrees collapse in the set, and a
                // subtree that fails to load adds nothing.
                Set<String> foundOrgIds = new HashSet<>();
                List<Organisation> orgList = OrganisationMembership.getOrganisationsOfUserFiltered(aConnectionPool, aDbSession, userId, applicationId);
                orgList.forEach(e -> {
                    foundOrgIds.addAll(getSubtreeOrganisationIds(aConnectionPool, aDbSession, e.getOrganisationId()));
                });
                returnValue = foundOrgIds;
                break;
            case CURRENT_ORGANISATION_TREE:
                // Gives the subtree of orgId, including orgId itself, or an empty set if loading
                // fails.
                returnValue = getSubtreeOrganisationIds(aConnectionPool, aDbSession, orgId);
                break;
            case USER_ORGANISATIONS:
                // Gives only the user's direct memberships, without their descendants.
                returnValue = OrganisationMembership.getOrganisationsOfUserFiltered(aConnectionPool, aDbSession, userId, applicationId).stream().map(Organisation::getOrganisationId).collect(Collectors.toSet());
                break;
            case CURRENT_ORGANISATION:
                // Gives an immutable one-element set, so callers cannot add to it.
                returnValue = Collections.singleton(orgId);
                break;
            default:
                break;
        }

        return returnValue;
    }

    public static Set<String> getSubtreeOrganisationIds(ConnectionPool aConnectionPool, DbSession aDbSession, String orgId) {
        try {
            return getOrganisationTree(aConnectionPool, aDbSession, orgId).stream().map(Organisation::getOrganisationId).collect(Collectors.toSet());
        } catch (SQLException e) {
            // SQL failures are logged and not rethrown, and the empty set returned below is
            // immutable.
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Error loading organisationtree for orgId: " + orgId);
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
        return Collections.emptySet();
    }

    public static List<Organisation> getOrganisationTree(ConnectionPool aConnectionPool, DbSession aDbSession, String orgID) throws SQLException {
        List<Organisation> retVal = new ArrayList<>();

        // Depth-first walk with an explicit stack: the root is pushed and recorded, then each
        // popped organisation's children are fetched, pushed for later expansion and appended to
        // the result. Example: root R with children A, B, where A has child C, yields R, A, B, C;
        // B is popped before A because the stack returns the last element pushed.
        Stack<Organisation> stack = new Stack<>();
        Organisation orgById = Organisation.findById(aConnectionPool, aDbSession, orgID);
        stack.add(orgById);
        retVal.add(orgById);

        while (!stack.isEmpty()) {
            Organisation elem = stack.pop();
            List<Organisation> children = Organisation.findChildren(aConnectionPool, aDbSession, elem.getOrganisationId());
            stack.addAll(children);
            retVal.addAll(children);

            // An interrupted thread ends the walk early and returns the partial list gathered so
            // far; isInterrupted leaves the interrupt flag set.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
        }
        return retVal;
    }
}
