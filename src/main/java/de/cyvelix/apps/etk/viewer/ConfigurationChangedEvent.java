/*
 * Cluster event whose configurationChanged asks the FrameworkMain singleton to reload the
 * configuration, passing clearCaches along. That flag stays false unless the constructor or the
 * setter sets it.
 */
package de.cyvelix.apps.etk.viewer;

import de.cyvelix.apps.etk.base.project.events.AbstractEtkClusterEvent;

public class ConfigurationChangedEvent extends AbstractEtkClusterEvent {

    private boolean clearCaches;

    public ConfigurationChangedEvent() {

    }

    public ConfigurationChangedEvent(boolean clearCaches) {
        this.clearCaches = clearCaches;
    }

    public boolean isClearCaches() {
        return clearCaches;
    }

    public void setClearCaches(boolean clearCaches) {
        this.clearCaches = clearCaches;
    }

    public void configurationChanged() {
        FrameworkMain.getInstance().reloadConfiguration(clearCaches);
    }
}
