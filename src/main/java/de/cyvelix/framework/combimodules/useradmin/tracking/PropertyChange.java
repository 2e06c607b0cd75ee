/*
 * Carries one user property change with its change type and previous value to
 * UserAdminTracker.sendUserProperties, which records old and new values per property key.
 */
package de.cyvelix.framework.combimodules.useradmin.tracking;

import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;

public class PropertyChange {
    private UserProperty property;
    private String displayName;
    private PropertyChangeType changeType;
    /**
     * The constructor always overwrites this "" default, so a null oldValue argument stays null.
     */
    private String oldValue = "";

    public PropertyChange(final UserProperty property, final String displayName, final PropertyChangeType propertyChange, final String oldValue) {
        this.property = property;
        this.displayName = displayName;
        this.changeType = propertyChange;
        this.oldValue = oldValue;
    }

    public UserProperty getProperty() {
        return property;
    }

    public PropertyChangeType getChangeType() {
        return changeType;
    }

    public String getOldValue() {
        return oldValue;
    }
}
