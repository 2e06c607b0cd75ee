/*
 * Builds the built-in tables that map bracketed placeholder names to role and organisation
 * identifiers. Both tables are filled once in the constructor, and the getters return the same
 * instances each time.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.config;

public class DefaultNameMappings {

    private NameMapping organisationMapping;
    private NameMapping roleMapping;

    public DefaultNameMappings() {
        initMappings();
    }

    private void initMappings() {
        roleMapping = new NameMapping();
        // Keys keep their square brackets, and NameMapping matches by exact key, so only a value
        // written with the brackets resolves.
        roleMapping.put("[SuperUserAdmin]", "SuperuserAdmin");
        roleMapping.put("[RegisteredUser]", "RegisteredUser");
        roleMapping.put("[UserUserAdmin]", "UserAdminAdmin");

        organisationMapping = new NameMapping();
        organisationMapping.put("[Administrators]", "SimpleAdminsOrganisation");
        organisationMapping.put("[Organisations]", "SimpleRootOrganisation");
    }

    public NameMapping getOrganisationMapping() {
        return organisationMapping;
    }

    public NameMapping getRoleMapping() {
        return roleMapping;
    }
}
