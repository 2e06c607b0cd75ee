/*
 * Groups the properties shown for one organisation of a user within one application, keyed by the
 * organisation id and carrying its display name; properties keep the order they were added, and
 * the list is handed out without a copy.
 */
package de.cyvelix.framework.combimodules.useradmin.user.properties;

import java.util.ArrayList;
import java.util.List;

public class OrganisationProperties {

    private final String id;
    private final String organisationName;
    private final List<UserProperty> properties = new ArrayList<>();

    public OrganisationProperties(final String id, final String organisationName) {
        this.id = id;
        this.organisationName = organisationName;
    }

    public String getId() {
        return id;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void addProperty(final UserProperty property) {
        properties.add(property);
    }

    public List<UserProperty> getProperties() {
        return properties;
    }
}
