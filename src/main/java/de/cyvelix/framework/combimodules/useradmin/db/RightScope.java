/*
 * Eight scopes a right can have, each with a label returned by getName.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

public enum RightScope {
    /**
     * NONE is the no-access result: User2.hasAccess is true for every other value, and getScope
     * falls back to NONE.
     */
    NONE("!!Keiner"),
    NA("!!Irrelevant"),
    USER("!!Benutzer1"),
    CURRENT_ORGANISATION("!!Aktuelle Organisation"),
    CURRENT_ORGANISATION_TREE("!!Aktueller Organisationsbaum"),
    USER_ORGANISATIONS("!!Organisationen vom Benutzer"),
    USER_ORGANISATIONS_TREE("!!Organisationsbäume vom Benutzer"),
    GLOBAL("!!Global");

    private String name;

    RightScope(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
