package de.cyvelix.apps.etk.base.forms.listener;

/**
 * Wird benachrichtigt, wenn eine Suche beendet ist.
 */
public interface EndSearchListener {

    /**
     * Has no parameters, so the listener receives no search result or status.
     */
    void onEndSearch();
}
