/*
 * Callback with one argumentless, result-free method for a plain notification.
 */
package de.cyvelix.apps.etk.base.forms.events;

public interface NotifyListener {
    void onNotify();
}
