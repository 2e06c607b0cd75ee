/*
 * Holds one changed organisation property together with the organisation's name, its parent
 * organisation id and the kind of change. The fields are set only in the constructor and read
 * through getters by UserAdminTracker.trackOrganisationProperties, which builds one tracking event
 * per instance.
 */
package de.cyvelix.framework.combimodules.useradmin.tracking;

import de.cyvelix.framework.combimodules.useradmin.db.PropertyAssignment;

public class OrganisationPropertyChange {

    private PropertyAssignment property;
    private String orgName;
    private String parentOrgId;
    private PropertyChangeType changeType;

    /**
     * The change type comes before parentOrgId in this argument list.
     */
    public OrganisationPropertyChange(final PropertyAssignment property, final String organisationName, final PropertyChangeType propertyChange, final String parentOrgId) {
        this.property = property;
        this.orgName = organisationName;
        this.changeType = propertyChange;
        this.parentOrgId = parentOrgId;
    }

    public PropertyAssignment getProperty() {
        return property;
    }

    public String getOrgName() {
        return orgName;
    }

    public PropertyChangeType getChangeType() {
        return changeType;
    }

    public String getParentOrgId() {
        return parentOrgId;
    }

}
