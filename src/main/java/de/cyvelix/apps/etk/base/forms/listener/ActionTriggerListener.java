package de.cyvelix.apps.etk.base.forms.listener;

/**
 * Wird benachrichtigt, wenn in einer Form eine Aktion ausgelöst wurde.
 */
public interface ActionTriggerListener {

    /**
     * Has no parameters, so the listener must know by itself which action and form it is for.
     */
    void onAction();
}
