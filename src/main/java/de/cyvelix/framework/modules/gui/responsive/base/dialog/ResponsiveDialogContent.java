package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.HeaderDialogPanel;

import java.util.List;

/**
 * Der Inhalt, welcher im {@link ResponsiveDialog} angezeigt werden soll.
 * Dieses Interface definiert, wie sich der Dialog bzw. Inhalt konfigurieren soll.
 */
public interface ResponsiveDialogContent {

    /**
     * Called with the dialog window to build the buttons the view lays out.
     */
    List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window);

    /**
     * Das Panel mit dem Inhalt des Dialogs.
     */
    GuiPanel getContentControl();

    String getTitle();

    /**
     * @return Mit dem hier zurückgelieferten Wert wird festgelegt, ob der ResponsiveDialog über den ganzen Displaybereich angezeigt wird.
     */
    default boolean isFullScreen() {
        return false;
    }

    /**
     * Liefert Höhe und Breite des Dialogs.
     */
    DialogDimension getDimension();

    /**
     * Wird beim Erzeugen des ResponsiveDialog mit diesem aufgerufen.
     */
    default void onShow(ResponsiveDialog dialog) {
    }

    /**
     * @return true, wenn der Dialog abgebrochen werden kann.
     */
    default boolean isCancelable() {
        return true;
    }

    /**
     * Wird beim Abbrechen des Dialogs aufgerufen.
     * Standardmäßig wird hier das Result des Dialogs auf {@link ModalResult#NONE} gesetzt.
     *
     * @see #isCancelable()
     */
    default void onCancel(ResponsiveDialog dialog) {
        // Closes with NONE unless overridden.
        dialog.setResult(ModalResult.NONE);
    }

    /**
     * Wird mit der Variante des Dialogs aufgerufen.
     * @param variant Die Dialogvariante.
     */
    default void onVariantChanged(ResponsiveDialog.DialogVariant variant) {
    }

    /**
     * Liefert true, wenn der Dialoginhalt scrollbar sein soll.
     */
    default boolean isScrollable() {
        return false;
    }

    /**
     * Liefert, ob der Dialog modal angezeigt wird.
     */
    default boolean isModal() {
        return true;
    }

    /**
     * Liefert, ob die Größe des Dialogs geändert werden kann.
     */
    default boolean isResizable() {
        return true;
    }


    /**
     * @return true, wenn der Dialog ohne Kopfzeile angezeigt werden soll.
     */
    default boolean isHeaderHidden() {
        return false;
    }

    /**
     * Wenn true, zeichnet die Klasse den Rahmen selbst.
     */
    default boolean hasCustomBorder() {
        return false;
    }

    /**
     * Optionale Mitgabe von Einstellungen für den Header der View.
     * @return HeaderDialogPanel mit seinen Settings
     */
    default HeaderDialogPanel getHeaderSettings() {
        // Null means the view uses no custom header settings.
        return null;
    }
}
