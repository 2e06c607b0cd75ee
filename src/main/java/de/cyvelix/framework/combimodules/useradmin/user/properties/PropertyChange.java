/*
 * Marks a pending edit to a user property as either a set or a delete, together with the value it
 * had before, which the provider passes on to change tracking when it saves.
 */
package de.cyvelix.framework.combimodules.useradmin.user.properties;

public class PropertyChange {

    private final PropertyChangeType type;
    private final String oldValue;

    public enum PropertyChangeType {
        DELETE,
        SET
    }

    public PropertyChange(final PropertyChangeType type, final String oldValue) {
        this.type = type;
        this.oldValue = oldValue;
    }

    public PropertyChangeType getType() {
        return type;
    }

    public String getOldValue() {
        return oldValue;
    }
}
