/*
 * Event whose isReloadRequired method returns true in every case.
 */
package de.cyvelix.apps.etk.base.project.events;

public class ReloadRequestEvent extends EtkEvent {

    public boolean isReloadRequired() {
        return true;
    }
}
