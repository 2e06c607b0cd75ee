package de.cyvelix.apps.etk.base.forms.listener;

/**
 * Wird benachrichtigt, wenn im Suchfeld die Eingabetaste gedrückt wurde.
 */
public interface EnterKeyListener {

    /**
     * Has no parameters, so the listener receives neither the field nor its text.
     */
    void onEnterPressed();
}
