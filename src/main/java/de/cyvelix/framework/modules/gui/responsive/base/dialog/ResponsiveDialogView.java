package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;

import java.util.List;

/**
 * Basisklasse für verschiedene Views für den {@link ResponsiveDialog}.
 * Diesen Klassen wird der Content des Dialogs übergeben, und sie ordnen die Inhalte entsprechend der
 * Bildschirmgröße an.
 */
abstract class ResponsiveDialogView extends GuiPanel {

    /**
     * The dialog that owns this view; abort and title calls go through it.
     */
    private ResponsiveDialog dialog;

    public ResponsiveDialogView(ResponsiveDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Wird vom {@link ResponsiveDialog} aufgerufen, wenn diese View in einem {@link DialogWindow} eingepackt wurde um es anzuzeigen.
     * Somit kann die View sich auf die neue Situation einstellen.
     */
    public abstract void attachToWindow(DialogWindow window);

    /**
     * Wird vom {@link ResponsiveDialog} aufgerufen, sobald die Buttons der View neu aufzubauen sind.
     */
    public abstract void updateButtons();

    /**
     * Wird vom {@link ResponsiveDialog} aufgerufen, wenn sich die Fenstergröße geändert hat, die Variante aber gleich
     * geblieben ist. Die View passt ihre Abmessungen an.
     */
    public abstract void onResize();

    /**
     * Leitet den Abbruch an den Inhalt des Dialogs weiter.
     */
    protected void onCancel() {
        // Cancel handling belongs to the content, so each view shares the same behaviour.
        dialog.getContent().onCancel(dialog);
    }

    /**
     * Abgeleitete Views haben die Pflicht, ihren Titelbereich korrekt anzuzeigen
     *
     * @param newTitle der Text, der im Titel angezeigt wird.
     */
    protected abstract void setTitle4(String newTitle);

    /**
     * Liefert den dazugehörigen Dialog
     */
    public ResponsiveDialog getDialog() {
        return dialog;
    }

    /**
     * Bei Optionen für einen einzelnen Button ist nur ein Button in der Liste erlaubt.
     */
    protected void validateButtons(List<ResponsiveDialogButtonInfo> buttons) {
        // The rule applies as soon as any button has a single-button option. An empty list or a
        // single entry always passes.
        for (ResponsiveDialogButtonInfo buttonInfo : buttons) {
            if (buttonInfo.isSingleButtonFullWidth() && buttons.size() > 1) {
                throw new IllegalArgumentException("In dieser Buttonoption ist nur ein Button erlaubt.");
            }
        }
    }
}
