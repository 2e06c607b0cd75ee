/*
 * Three inheritance modes, each with a label string set once in the constructor and returned by
 * getName.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

public enum PropertyInheritance {
    NONE("!!Keine Vererbung"),
    INHERITABLE("!!Vererbbar"),
    FINAL("!!Nicht veränderbar");

    private String name;

    PropertyInheritance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
