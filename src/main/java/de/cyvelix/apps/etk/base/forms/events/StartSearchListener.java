/*
 * Callback with one argumentless method signalling that a search should start.
 */
package de.cyvelix.apps.etk.base.forms.events;

public interface StartSearchListener {
    void onStartSearch();
}
