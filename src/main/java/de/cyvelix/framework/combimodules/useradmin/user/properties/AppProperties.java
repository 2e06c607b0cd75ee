/*
 * Holds one application's id and name together with the organisations that carry its properties,
 * as the middle level of the user, application, organisation and property tree that
 * UserPropertyProvider builds and writes back. Organisations are kept in the order they were
 * added.
 */
package de.cyvelix.framework.combimodules.useradmin.user.properties;

import de.cyvelix.framework.combimodules.useradmin.db.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AppProperties {

    private final String id;
    private final String name;
    private final List<OrganisationProperties> organisations = new ArrayList<>();

    /**
     * Copies only the id and name from the database application record; the record itself is not
     * kept.
     */
    public AppProperties(final Application application) {
        this.id = application.getAppId();
        this.name = application.getAppName();
    }

    public AppProperties(final String id, final String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void addOrganisation(final OrganisationProperties organisationProperties) {
        organisations.add(organisationProperties);
    }

    public boolean hasOrganisations() {
        return organisations.size() > 0;
    }

    public List<OrganisationProperties> getOrganisations() {
        // Returns the backing list itself, so callers that add to or remove from it change this
        // object directly.
        return organisations;
    }

    public void forEachOrganisation(final Consumer<OrganisationProperties> consumer) {
        organisations.forEach(consumer);
    }
}
