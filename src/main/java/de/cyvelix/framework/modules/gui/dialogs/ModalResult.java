package de.cyvelix.framework.modules.gui.dialogs;

/**
 * showModal in GuiWindowForPanelWrapper treats only OK as confirmed. Every other value counts as
 * not confirmed.
 */
public enum ModalResult {

    // Das Result eines Fensters, welches nicht mit den Standard-Buttons geschlossen wurde
    NONE,

    // OK-Button
    OK,

    // Cancel-Button, ESC, Schließen mit dem X
    CANCEL,

    // Abort - Button
    ABORT,

    // Retry-Button
    RETRY,

    // Ignore-Button
    IGNORE,

    // Yes-Button
    YES,

    // No-Button
    NO,

    // All-Button
    ALL,

    // No_To_All-Button
    NO_TO_ALL,

    // Yes_To_All-Button
    YES_TO_ALL,

    // CONTINUE-Button
    CONTINUE
}
