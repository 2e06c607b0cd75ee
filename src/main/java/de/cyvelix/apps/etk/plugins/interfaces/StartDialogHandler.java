package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook for the modal dialogs the viewer shows at the start of a session (e.g. the newsletter).
 */
public interface StartDialogHandler {

    /**
     * Zeigt das Plugin die Dialoge beim Start selbst an? Dann zeigt der Viewer keinen eigenen.
     *
     * @return
     */
    boolean isStartDialogHandled();
}
