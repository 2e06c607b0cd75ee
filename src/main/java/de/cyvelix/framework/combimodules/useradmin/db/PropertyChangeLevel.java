/*
 * Three change levels, each holding a label string that getName returns unchanged.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

public enum PropertyChangeLevel {
    USER("!!Benutzer"),
    ORG("!!Org-Admin"),
    GLOBAL("!!Administrator");

    private String name;

    PropertyChangeLevel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
