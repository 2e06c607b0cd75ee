/*
 * Callback with one argumentless, result-free method, invoked to report a change.
 */
package de.cyvelix.apps.etk.base.forms.events;

public interface ChangeListener2 {
    void onChange();
}
