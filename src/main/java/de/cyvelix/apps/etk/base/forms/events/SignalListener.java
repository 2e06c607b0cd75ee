/*
 * Callback with one argumentless method that passes on a signal without data.
 */
package de.cyvelix.apps.etk.base.forms.events;

public interface SignalListener {
    void onSignal();
}
