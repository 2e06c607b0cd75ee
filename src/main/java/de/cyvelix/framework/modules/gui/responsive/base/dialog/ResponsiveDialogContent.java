package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.HeaderDialogPanel;

import java.util.List;

/**
 * Der Inhalt, welcher im {@link ResponsiveDialog} angezeigt werden soll.
 * Dieses Interface definiert, wie sich der Dialog bzw. Inhalt konfigurieren soll.
 * <p>
 * Buttons, Inhalt, Titel und Größe können unter verschiedenen Namen geliefert werden. Die Formen einer Angabe rufen
 * sich reihum auf; eine Implementierung überschreibt genau eine Form jeder Angabe (z.B. {@link #createButtons} oder
 * {@link #getButtons}).
 */
public interface ResponsiveDialogContent {

    /**
     * Called with the dialog window to build the buttons the view lays out.
     */
    default List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        return getButtons(window);
    }

    default List<ResponsiveDialogButtonInfo> getButtons(GuiWindow window) {
        return buildButtons(window);
    }

    default List<ResponsiveDialogButtonInfo> buildButtons(GuiWindow window) {
        return getButtonInfos(window);
    }

    default List<ResponsiveDialogButtonInfo> getButtonInfos(GuiWindow window) {
        return getDialogButtons(window);
    }

    default List<ResponsiveDialogButtonInfo> getDialogButtons(GuiWindow window) {
        return createDialogButtons(window);
    }

    default List<ResponsiveDialogButtonInfo> createDialogButtons(GuiWindow window) {
        return createButtonInfos(window);
    }

    default List<ResponsiveDialogButtonInfo> createButtonInfos(GuiWindow window) {
        return createButtons(window);
    }

    default GuiPanel getContentControl() {
        return getContentPanel();
    }

    default GuiPanel getContentPanel() {
        return getPanel();
    }

    default GuiPanel getPanel() {
        return getContent();
    }

    default GuiPanel getContent() {
        return getCenterPanel();
    }

    default GuiPanel getCenterPanel() {
        return getLayoutPanel();
    }

    default GuiPanel getLayoutPanel() {
        return getContentControl();
    }

    default String getTitle() {
        return getDialogTitle();
    }

    default String getDialogTitle() {
        return getTitle2();
    }

    default String getTitle2() {
        return getTitle();
    }

    /**
     * @return Mit dem hier zurückgelieferten Wert wird festgelegt, ob der ResponsiveDialog über den ganzen Displaybereich angezeigt wird.
     */
    default boolean isFullScreen() {
        return false;
    }

    /**
     * Liefert Höhe und Breite des Dialogs.
     */
    default DialogDimension getDimension() {
        return getDialogDimension();
    }

    default DialogDimension getDialogDimension() {
        return getDimension();
    }

    /**
     * Wird beim Erzeugen des ResponsiveDialog mit diesem aufgerufen.
     */
    default void onShow(ResponsiveDialog dialog) {
        configureDialog(dialog);
    }

    /**
     * Wie {@link #onShow}: richtet den Dialog beim Erzeugen ein.
     */
    default void configureDialog(ResponsiveDialog dialog) {
    }

    /**
     * @return true, wenn der Dialog abgebrochen werden kann; das ist er, wenn er geschlossen werden darf und einen
     * Schließen-Button hat.
     */
    default boolean isCancelable() {
        return isCloseable() && hasCloseButton() && isCancelAllowed();
    }

    default boolean isCloseable() {
        return true;
    }

    default boolean hasCloseButton() {
        return true;
    }

    default boolean isCancelAllowed() {
        return true;
    }

    /**
     * Wird beim Abbrechen des Dialogs aufgerufen.
     * Standardmäßig wird hier das Result des Dialogs auf {@link ModalResult#NONE} gesetzt.
     *
     * @see #isCancelable()
     */
    default void onCancel(ResponsiveDialog dialog) {
        onClose(dialog);
    }

    /**
     * Wie {@link #onCancel}.
     */
    default void onClose(ResponsiveDialog dialog) {
        onDialogClosed(dialog);
    }

    /**
     * Wie {@link #onCancel}.
     */
    default void onDialogClosed(ResponsiveDialog dialog) {
        // Closes with NONE unless overridden.
        dialog.setResult(ModalResult.NONE);
    }

    /**
     * Wird mit der Variante des Dialogs aufgerufen.
     * @param variant Die Dialogvariante.
     */
    default void onVariantChanged(ResponsiveDialog.DialogVariant variant) {
        onDialogVariantChanged(variant);
    }

    /**
     * Wie {@link #onVariantChanged}.
     */
    default void onDialogVariantChanged(ResponsiveDialog.DialogVariant variant) {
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
