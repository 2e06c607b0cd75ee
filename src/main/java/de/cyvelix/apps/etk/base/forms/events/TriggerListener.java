/*
 * Callback with one argumentless, result-free method invoked when a trigger fires.
 */
package de.cyvelix.apps.etk.base.forms.events;

public interface TriggerListener {
    void onTrigger();
}
