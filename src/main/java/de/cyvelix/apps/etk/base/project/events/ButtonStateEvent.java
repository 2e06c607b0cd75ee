package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.extnav.hierarchy.ExtNavBaseForm;

/**
 * Meldet den neuen Freigabe-Zustand eines Buttons, damit andere Formulare ihre Buttons gleich schalten.
 */
public class ButtonStateEvent extends EtkEvent {

    private final boolean buttonEnabled;

    public ButtonStateEvent(ExtNavBaseForm sender, boolean buttonEnabled) {
        super(sender);
        this.buttonEnabled = buttonEnabled;
    }

    /**
     * @return das auslösende Formular; {@code null}, wenn es kein {@link ExtNavBaseForm} ist
     */
    public ExtNavBaseForm getSenderForm() {
        // getSender() is not typed as ExtNavBaseForm, so it is checked before the cast.
        if (getSender() instanceof ExtNavBaseForm) {
            return (ExtNavBaseForm)getSender();
        }
        return null;
    }

    public boolean isButtonEnabled() {
        return buttonEnabled;
    }
}
