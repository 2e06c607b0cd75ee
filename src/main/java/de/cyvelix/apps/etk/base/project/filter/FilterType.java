/*
 * Two filter kinds, each holding a display text key in the package-visible displayName field.
 */
package de.cyvelix.apps.etk.base.project.filter;

public enum FilterType {
    EINZEL("!!Einzel"), GRENZEN("!!Grenzen");

    String displayName;

    FilterType(String displayName) {
        this.displayName = displayName;
    }


}
