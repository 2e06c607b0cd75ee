/*
 * Holds the mapping from SAML attribute names to user fields, the default organisation and role,
 * the update-existing flag and a map from property keys to attribute names. read and write use the
 * same child keys under a given path, with properties one level deeper under properties/ followed
 * by the key. copyTo duplicates all values into another instance.
 */
package de.cyvelix.framework.combimodules.useradmin.login.autologin.saml;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SamlMappingSettings {

    private boolean updateExistingUsers;
    /**
     * Empty defaults let callers test these values with isEmpty, as the login code does for the
     * default organisation and role.
     */
    private String firstname = "";
    private String lastname = "";
    private String email = "";
    private String org = "";
    private String defOrg = "";
    private String roles = "";
    private String defRoles = "";
    /**
     * Keys are property template keys and values are the names of the attributes to read them
     * from.
     */
    private Map<String, String> properties = new HashMap<>();

    public SamlMappingSettings() {
    }

    public void read(ConfigBase config, String path) {
        // Missing keys fall back to false and empty strings, so a path with nothing stored reads
        // as an empty mapping.
        updateExistingUsers = config.getBooleanValue(path + "/updateExistingUsers", false);
        this.firstname = config.getStringValue(path + "/firstname", "");
        this.lastname = config.getStringValue(path + "/lastname", "");
        this.email = config.getStringValue(path + "/email", "");
        this.org = config.getStringValue(path + "/org", "");
        this.defOrg = config.getStringValue(path + "/defOrg", "");
        this.roles = config.getStringValue(path + "/roles", "");
        this.defRoles = config.getStringValue(path + "/defRoles", "");

        // The map is not cleared first, so reading into an instance that already has entries keeps
        // keys missing from the configuration.
        for (String childName : config.getChildNames(path + "/properties")) {
            properties.put(childName, config.getStringValue(path + "/properties/" + childName, ""));
        }
    }

    public void write(ConfigBase configService, String path) {
        configService.setBooleanValue(path + "/updateExistingUsers", updateExistingUsers);
        configService.setStringValue(path + "/firstname", firstname);
        configService.setStringValue(path + "/lastname", lastname);
        configService.setStringValue(path + "/email", email);
        configService.setStringValue(path + "/org", org);
        configService.setStringValue(path + "/defOrg", defOrg);
        configService.setStringValue(path + "/roles", roles);
        configService.setStringValue(path + "/defRoles", defRoles);

        for (String key : properties.keySet()) {
            // Entries with an empty value are skipped, so a checked property without an attribute
            // name is not stored.
            if (!StringUtil.allEmpty(properties.get(key))) {
                configService.setStringValue(path + "/properties/" + key, properties.get(key));
            }
        }
    }

    public void copyTo(SamlMappingSettings target) {
        target.updateExistingUsers = updateExistingUsers;
        target.firstname = firstname;
        target.lastname = lastname;
        target.email = email;
        target.org = org;
        target.defOrg = defOrg;
        target.roles = roles;
        target.defRoles = defRoles;
        // The map is copied, so later edits through the target, such as those made by the mapping
        // panel, do not reach this instance.
        target.properties = new HashMap<>(properties);
    }

    public boolean isUpdateExistingUsers() {
        return updateExistingUsers;
    }

    public void setUpdateExistingUsers(boolean updateExistingUsers) {
        this.updateExistingUsers = updateExistingUsers;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getDefOrg() {
        return defOrg;
    }

    public void setDefOrg(String defOrg) {
        this.defOrg = defOrg;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getDefRoles() {
        return defRoles;
    }

    public void setDefRoles(String defRoles) {
        this.defRoles = defRoles;
    }

    /**
     * Returns the live map, not a copy; the mapping panel edits it directly.
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Stores the given map itself.
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
