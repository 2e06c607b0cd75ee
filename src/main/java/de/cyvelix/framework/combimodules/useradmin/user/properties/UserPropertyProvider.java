/*
 * Loads and saves a user's property values as an EditablePart. loadUserProperties walks every
 * application, the user's organisations in each and every template of that application, resolving
 * the user's own and inherited values into a UserProperties tree. Edits are marked by attaching
 * PropertyChange objects to properties in that tree. checkExists then walks the stored tree,
 * deletes or updates each marked property through the database layer and sends one batch of
 * tracking records per organisation. load must run first, since user and pool are used by the
 * other methods.
 */
package de.cyvelix.framework.combimodules.useradmin.user.properties;

import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.tracking.PropertyChangeType;
import de.cyvelix.framework.combimodules.useradmin.tracking.PropertyChange;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.contract.EditablePart;
import de.cyvelix.framework.combimodules.useradmin.util.PropertyResolver;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class UserPropertyProvider implements EditablePart {

    public static final Pair<String, Class<UserPropertyProvider>> providerKey = Pair.of("userProperties", UserPropertyProvider.class);
    private AdminUser user;
    private ConnectionPool pool;
    /**
     * The tree last loaded or set from outside; checkExists writes from it and bind hands it on to
     * the new instance.
     */
    private UserProperties userProperties;
    /**
     * Reset at the start of each checkExists and set by writeChanges on any SQL error. One failing
     * application therefore makes the whole save report failure, while later applications are
     * still processed.
     */
    private boolean writeFailed;

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public EditablePart<UserProperties> bind(final AdminUser user) {
        // Returns a fresh provider for the given user that reuses this instance's pool and shares
        // this instance's current property tree without copying it.
        final UserPropertyProvider bind = new UserPropertyProvider();
        bind.load(user, pool);
        bind.setValue(userProperties);
        return bind;
    }

    @Override
    public void load(final AdminUser user, final ConnectionPool pool) {
        this.user = user;
        this.pool = pool;
    }

    /**
     * Replaces the stored tree only when loading succeeds; on an SQL error it logs, returns null
     * and keeps the previous tree.
     */
    public UserProperties loadUserProperties() {
        try {
            userProperties = loadProperties(user, pool);
            return userProperties;
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
            return null;
        }
    }

    /**
     * Writes nothing. It returns whether the loaded user holds the right to show and edit property
     * values for the given organisation and application, or false if that check throws.
     */
    public boolean saveProperty(final String organisationId, final AppProperties appProperties) {
        try {
            return UserAdminDatabase2.isScopeAllowedForRight(pool, null, organisationId, user.getId(), appProperties.getId(), AdminRight.SHOW_EDIT_USER_PROPERTY_VALUE.getAlias());
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Applications are sorted by name and, per application, templates by name. For each
     * organisation the membership lookup returns, one property is built per template. With 2
     * applications, 3 templates in the first and 2 organisations there, the first application gets
     * 2 organisation entries of 3 properties each. An application with no organisations is still
     * added, and its hasOrganisations returns false.
     */
    public UserProperties loadProperties(final AdminUser user, final ConnectionPool pool) throws SQLException {
        // Uses the pool passed in, not the field set by load.
        final List<Application> applications = Application.getAllApps(pool, null);
        applications.sort(Application.APP_NAME_COMPARATOR);
        final UserProperties userProperties = new UserProperties(user.getId());
        for (Application application : applications) {
            final AppProperties appProperties = new AppProperties(application);
            final List<UserPropertyTemplate> allTemplates = UserPropertyTemplate.listForApp(pool, null, application.getAppId());
            allTemplates.sort(UserPropertyTemplate.NAME_ORDER);
            final List<String> organisationIds = OrganisationMembership.getOrganisationIdsOfUserFiltered(pool, null, user.getId(), application.getAppId());
            for (String organisationId : organisationIds) {
                final String name = Organisation.findById(pool, null, organisationId).getOrganisationName();
                final OrganisationProperties organisationProperties = new OrganisationProperties(organisationId, name);
                for (UserPropertyTemplate template : allTemplates) {
                    final String templateKey = template.getKey();
                    // This is the user's effective value for the key; its resolved flag becomes
                    // the property's editable flag, and its inheritance is stored as well.
                    PropertyResolver.ResolvedValue userValue = PropertyResolver.resolveValue(pool, null, user.getId(), organisationId, templateKey, application.getAppId(), template);
                    final boolean setOnUser = PropertyResolver.hasValue(pool, null, user.getId(), application.getAppId(), organisationId, templateKey);
                    // The inherited value
                    final PropertyResolver.ResolvedValue inheritedValue = PropertyResolver.resolveInherited(pool, null, organisationId, templateKey, application.getAppId(), template);
                    // Built without a PropertyChange, so a save with no edits produces only
                    // unchanged tracking records and no writes.
                    final UserProperty userProperty = new UserProperty(template.getName(),
                                                                       templateKey,
                                                                       template.getType(),
                                                                       template.getChangeLevel(),
                                                                       template.isShowReadOnly(),
                                                                       userValue.isResolved(),
                                                                       userValue.getInheritance(),
                                                                       setOnUser,
                                                                       inheritedValue.getValue(),
                                                                       userValue.getValue());
                    organisationProperties.addProperty(userProperty);
                }
                appProperties.addOrganisation(organisationProperties);
            }
            userProperties.addApp(appProperties);
        }
        return userProperties;
    }

    public void setUserProperties(final UserProperties userProperties) {
        this.userProperties = userProperties;
    }

    @Override
    public boolean checkExists(ConnectionPool pool, DbSession session) {
        // Reset so that a failure from an earlier save does not carry over.
        writeFailed = false;
        // With no tree loaded or set, nothing is written and the save reports success.
        if (userProperties != null) {
            this.userProperties.getApps().forEach(appProperties -> {
                writeChanges(userProperties.getUserId(), appProperties, pool, session);
            });
        }
        return !writeFailed;
    }

    /**
     * For each organisation, builds one tracking record per property, unchanged ones included, and
     * performs each marked write as it goes. Records are sent only after every property of that
     * organisation succeeded. An SQL error stops this application at that organisation, sends no
     * records for it and sets writeFailed. Writes already made for earlier properties are not
     * undone here.
     */
    private void writeChanges(final String userId,
                              final AppProperties appProperties,
                              final ConnectionPool pool,
                              final DbSession session) {
        try{
            for (OrganisationProperties organisationProperties : appProperties.getOrganisations()) {
                final List<PropertyChange> changes = new ArrayList<>();
                final String propertyOrganisationId = organisationProperties.getId();
                final String propertyOrganisationName = organisationProperties.getOrganisationName();
                for (UserProperty property : organisationProperties.getProperties()) {
                    changes.add(createChangeRecord(userId, appProperties, propertyOrganisationId, propertyOrganisationName, property, pool, session));
                }
                // The list is empty only for an organisation without properties, which is the only
                // case that skips tracking. Tracking uses the loaded user's id and name, and the
                // last argument is true for users that already exist.
                if (changes.size() > 0) {
                    UserAdminTracker.sendUserProperties(changes, user.getId(), user.getUsername(), propertyOrganisationId, propertyOrganisationName,
                                                        !user.isNew());
                }
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
            writeFailed = true;
        }
    }

    /**
     * Handles three cases. With no change it writes nothing and records PROP_UNCHANGED, using the
     * display text as both the new and the old value. With DELETE it removes the stored row for
     * this user, application, organisation and key, then records PROP_REMOVE with a null type and
     * value. In any other case it updates the row with the template type and current value, then
     * records PROP_ADD_OR_CHANGE with the new display text and the stored old value.
     */
    private PropertyChange createChangeRecord(final String userId,
                                                     final AppProperties appProperties,
                                                     final String propertyOrganisationId,
                                                     final String propertyOrganisationName,
                                                     final UserProperty property,
                                                     final ConnectionPool pool,
                                                     final DbSession session) throws SQLException {
        // Fully qualified because the tracking package's PropertyChange is imported under the same
        // simple name.
        final de.cyvelix.framework.combimodules.useradmin.user.properties.PropertyChange propertyChange = property.getPropertyChange();
        if (propertyChange == null) {
            final String convertedValue = AttributeFormatter.toDisplayText(property.getValue(), property.getTemplateType());
            return newTrackingEntry(userId, appProperties.getId(), propertyOrganisationId, propertyOrganisationName, property.getTemplateKey(), property.getTemplateType(),
                                    convertedValue, PropertyChangeType.PROP_UNCHANGED, convertedValue);
    } else {
            final String oldValue = propertyChange.getOldValue();
            // Any type other than DELETE, which here can only be SET, takes the update path.
            if (propertyChange.getType().equals(de.cyvelix.framework.combimodules.useradmin.user.properties.PropertyChange.PropertyChangeType.DELETE)) {
                de.cyvelix.framework.combimodules.useradmin.db.UserProperty.deleteProperty(pool, session, userId, appProperties.getId(), propertyOrganisationId, property.getTemplateKey());
                return newTrackingEntry(userId, appProperties.getId(), propertyOrganisationId, propertyOrganisationName, property.getTemplateKey(), null, null,
                                        PropertyChangeType.PROP_REMOVE, oldValue);
            } else {
                de.cyvelix.framework.combimodules.useradmin.db.UserProperty.updateProperty(pool, session, userId, appProperties.getId(), propertyOrganisationId, property.getTemplateKey(), property.getTemplateType(),
                                                  property.getValue());
                return newTrackingEntry(userId, appProperties.getId(), propertyOrganisationId, propertyOrganisationName, property.getTemplateKey(), property.getTemplateType(),
                                        AttributeFormatter.toDisplayText(property.getValue(), property.getTemplateType()), PropertyChangeType.PROP_ADD_OR_CHANGE, oldValue);
            }
        }
    }

    private PropertyChange newTrackingEntry(final String userId,
                                                   final String applicationId,
                                                   final String organisationId,
                                                   final String organisationName,
                                                   final String key,
                                                   final AttributeFormatter type,
                                                   final Object value,
                                                   final PropertyChangeType changeType,
                                                   final String oldValue) {
        // Wraps the values in a database UserProperty row object whose last argument is null, then
        // pairs it with the organisation name, change type and old value for the tracker.
        return new PropertyChange(new de.cyvelix.framework.combimodules.useradmin.db.UserProperty(userId, applicationId, organisationId, key, type, value, null),
                                         organisationName, changeType, oldValue);
    }

    @Override
    public void setValue(final Object value) {
        // The cast fails with ClassCastException for anything that is not a UserProperties; null
        // is accepted and clears the stored tree.
        setUserProperties((UserProperties)value);
    }
}
