/*
 * Kinds of property change; UserAdminTracker treats every value but PROP_REMOVE alike.
 */
package de.cyvelix.framework.combimodules.useradmin.tracking;

/**
 * Ändertyp einer Eigenschaft
 */
public enum PropertyChangeType {
    PROP_REMOVE,
    PROP_ADD_OR_CHANGE,
    PROP_UNCHANGED
}
