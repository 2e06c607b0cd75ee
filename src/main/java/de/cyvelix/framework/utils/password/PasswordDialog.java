package de.cyvelix.framework.utils.password;

import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.util.security.SecureString;

/**
 * Fragt über einen Dialog ein Passwort ab und vergleicht die Eingabe mit dem hinterlegten Passwort.
 */
public class PasswordDialog {

    private final SecureString password;

    /**
     * @param password das hinterlegte Passwort, gegen das die Eingabe geprüft wird
     */
    public PasswordDialog(SecureString password) {
        // Kept as a SecureString; this class only compares against it and never reads it out.
        this.password = password;
    }

    /**
     * Zeigt die Passwortabfrage an.
     *
     * @return true, wenn das eingegebene Passwort stimmt; false bei falscher Eingabe oder Abbruch
     */
    public boolean checkPassword() {
        // Opens with an empty default, so the field never starts out holding the stored password.
        String input = InputDialog.promptPassword("!!Passwort", "!!Bitte geben Sie das Passwort ein:", "", true);
        // null means the dialog was cancelled
        if (input == null) {
            return false;
        }
        // The comparison runs on the masked value without creating a plain copy of the stored password.
        if (password.matchesPlainText(input)) {
            return true;
        }
        // Only a wrong entry shows an error; a cancel returns false without a message.
        MessageDialogs.showError("!!Das eingegebene Passwort ist falsch.");
        return false;
    }
}
