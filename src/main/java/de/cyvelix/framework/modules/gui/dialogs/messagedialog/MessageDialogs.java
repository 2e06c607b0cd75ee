package de.cyvelix.framework.modules.gui.dialogs.messagedialog;

import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.List;

/**
 * {@link MessageDialog} unter dem Namen, unter dem ihn die meisten Aufrufer ansprechen, ergänzt um weitere
 * statische Kurzformen für die Standard-Dialoge.
 * <p>
 * Die statischen Methoden von {@link MessageDialog} (showInfo, showError, showWarning, showYesNo, ...) stehen
 * auch hier zur Verfügung. Alle Methoden zeigen den Dialog modal an und liefern, wo es eine Auswahl gibt, das
 * {@link ModalResult} der gedrückten Schaltfläche bzw. bei benannten Schaltflächen deren Text zurück.
 */
public class MessageDialogs extends MessageDialog {

    public MessageDialogs(final String message, final String title, final ImageResource2 dialogIcon, final ImageResource2 icon,
                          final MessageDialogButtons[] buttons, final boolean linkButtons) {
        super(message, title, dialogIcon, icon, buttons, linkButtons);
    }

    public MessageDialogs(final String message, final String title, final ImageResource2 dialogIcon, final ImageResource2 icon,
                          final MessageDialogButtons[] buttons, final boolean linkButtons, final String[] buttonNames) {
        super(message, title, dialogIcon, icon, buttons, linkButtons, buttonNames);
    }

    /**
     * Anzeige einer Meldung (Informations-Icon, OK Button)
     *
     * @param message
     */
    public static void showMessage(final String message) {
        MessageDialog.showInfo(message);
    }

    /**
     * Anzeige einer Meldung mit Titel (Informations-Icon, OK Button)
     *
     * @param message
     * @param title
     */
    public static void showMessage(final String message, final String title) {
        MessageDialog.showInfo(message, title);
    }

    /**
     * Anzeige einer Meldung mit beliebigem Icon und beliebigen Buttons
     *
     * @param message
     * @param icon
     * @param buttons
     * @return das {@link ModalResult} der gedrückten Schaltfläche
     */
    public static ModalResult showMessage(final String message, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return MessageDialog.showDialog(message, icon, buttons);
    }

    /**
     * Anzeige einer Meldung mit Titel, beliebigem Icon und beliebigen Buttons
     *
     * @param message
     * @param title
     * @param icon
     * @param buttons
     * @return das {@link ModalResult} der gedrückten Schaltfläche
     */
    public static ModalResult showMessage(final String message, final String title, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return MessageDialog.showDialog(message, title, icon, buttons);
    }

    public static void showMessageWithTitle(final String message, final String title) {
        showMessage(message, title);
    }

    public static void showTitledMessage(final String message, final String title) {
        showMessage(message, title);
    }

    /**
     * Zeigt die Meldungen der <i>messages</i> Liste als Information (OK Button) an.
     *
     * @param messages
     */
    public static void showMessages(final List<String> messages) {
        MessageDialog.showInfo(messages);
    }

    public static void showMessageList(final List<String> messages) {
        showMessages(messages);
    }

    /**
     * Anzeige eines Dialogs mit einer Meldung (Informations-Icon, OK Button)
     *
     * @param message
     * @return das {@link ModalResult} der gedrückten Schaltfläche
     */
    public static ModalResult show(final String message) {
        return MessageDialog.showDialog(message, MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
    }

    public static ModalResult show(final String message, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return MessageDialog.showDialog(message, icon, buttons);
    }

    public static ModalResult show(final String message, final String title, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return MessageDialog.showDialog(message, title, icon, buttons);
    }

    public static ModalResult show(final String message, final MessageDialogIcon icon, final List<MessageDialogButtons> buttons) {
        return MessageDialog.showDialog(message, icon, buttons);
    }

    /**
     * Bestätigungsdialog (Ja / Nein Buttons) mit eigenem Dialog-Icon
     *
     * @param dialogImage Icon, welches oben links im Dialog angezeigt wird
     * @param message
     * @param title
     * @return Ausgewähltes ModalResult
     */
    public static ModalResult showDialog(final ImageResource2 dialogImage, final String message, final String title) {
        return MessageDialog.showConfirmation(dialogImage, message, title);
    }

    public static void showInfos(final List<String> messages) {
        MessageDialog.showInfo(messages);
    }

    public static void showInfoDialog(final String message) {
        MessageDialog.showInfo(message);
    }

    public static void showErrors(final List<String> messages) {
        MessageDialog.showError(messages);
    }

    public static void showErrorMessage(final String message) {
        MessageDialog.showError(message);
    }

    public static void showErrorMessage(final String message, final String title) {
        MessageDialog.showError(message, title);
    }

    public static void showErrorWithTitle(final String message, final String title) {
        MessageDialog.showError(message, title);
    }

    /**
     * Anzeige eines Validierungsfehlers (OK Button)
     *
     * @param message
     */
    public static void showValidationError(final String message) {
        MessageDialog.showError(message);
    }

    /**
     * Übersetzt den übergebenen Text und zeigt ihn als Fehler (OK Button) an.
     *
     * @param message zu übersetzender Text
     */
    public static void showTranslatedError(final String message) {
        MessageDialog.showError(Translator.translate(message));
    }

    public static void showWarnings(final List<String> messages) {
        MessageDialog.showWarning(messages);
    }

    public static ModalResult showYesNoQuestion(final String message) {
        return MessageDialog.showYesNo(message);
    }

    public static ModalResult showYesNoDialog(final String message) {
        return MessageDialog.showYesNo(message);
    }

    public static ModalResult showYesNoDialog(final String message, final String title) {
        return MessageDialog.showYesNo(message, title);
    }

    public static ModalResult showQuestion(final String message) {
        return MessageDialog.showYesNo(message);
    }

    public static ModalResult showQuestion(final String message, final String title) {
        return MessageDialog.showYesNo(message, title);
    }

    public static ModalResult askQuestion(final String message) {
        return MessageDialog.showYesNo(message);
    }

    public static ModalResult askYesNo(final String message) {
        return MessageDialog.showYesNo(message);
    }

    public static ModalResult confirm(final String message) {
        return MessageDialog.showYesNo(message);
    }

    public static ModalResult confirm(final String message, final String title) {
        return MessageDialog.showYesNo(message, title);
    }

    public static ModalResult showConfirm(final String message) {
        return MessageDialog.showYesNo(message);
    }

    public static ModalResult showConfirm(final String message, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return MessageDialog.showDialog(message, icon, buttons);
    }

    public static ModalResult showConfirmation(final String message) {
        return MessageDialog.showYesNo(message);
    }

    public static ModalResult showConfirmation(final String message, final String title) {
        return MessageDialog.showYesNo(message, title);
    }

    /**
     * Dialog mit beliebig benannten Schaltflächen; der Text der angeklickten Schaltfläche wird zurückgeliefert.
     * Wird der Dialog über das Fenster-Schließen beendet, ist der Text leer.
     *
     * @param message     Die Meldung an den Benutzer.
     * @param title       Der Titel des Dialogs.
     * @param dialogIcon  Das Icon des Dialogs
     * @param buttonNames beliebig viele Button-Namen (0..n)
     * @return der Text der angeklickten Schaltfläche
     */
    public static String showOptions(final String message, final String title, final ImageResource2 dialogIcon, final String... buttonNames) {
        return MessageDialog.showTextInput(message, title, dialogIcon, buttonNames);
    }

    public static String showCustom(final String message, final String title, final ImageResource2 dialogIcon, final String... buttonNames) {
        return MessageDialog.showTextInput(message, title, dialogIcon, buttonNames);
    }
}
