package de.cyvelix.framework.modules.gui.responsive.base.dialog.titlebar;

import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.HeaderDialogPanel;

/**
 * Titelleiste eines Dialogs mit optionalem Button rechts; siehe {@link HeaderDialogPanel}.
 */
public class DialogTitleBar extends HeaderDialogPanel {

    /**
     * @param title  Titel; ein leerer Titel lässt die Mitte frei
     * @param action Aktion des Buttons rechts, z.B. Schließen; null für keinen Button
     */
    public DialogTitleBar(String title, Runnable action) {
        // Both arguments go to HeaderDialogPanel unchanged, so the empty-title and null-action
        // rules above are its rules.
        super(title, action);
    }
}
