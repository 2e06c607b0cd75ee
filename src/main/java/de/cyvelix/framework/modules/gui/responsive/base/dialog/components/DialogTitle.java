package de.cyvelix.framework.modules.gui.responsive.base.dialog.components;

import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.HeaderDialogPanel;

/**
 * Titelzeile eines Dialogs mit optionalem Button rechts; siehe {@link HeaderDialogPanel}.
 */
public class DialogTitle extends HeaderDialogPanel {

    /**
     * @param title  Titel; ein leerer Titel lässt die Mitte frei
     * @param action Aktion des Buttons rechts, z.B. Schließen; null für keinen Button
     */
    public DialogTitle(String title, Runnable action) {
        // Both arguments go to HeaderDialogPanel unchanged, so the empty-title and null-action
        // rules above are its rules.
        super(title, action);
    }
}
