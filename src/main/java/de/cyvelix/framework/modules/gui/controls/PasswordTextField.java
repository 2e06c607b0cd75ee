package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.util.security.SecureString;

/**
 * Ein {@link GuiTextField} für die Eingabe von Passwörtern.
 * <p>
 * Das enthaltene Passwort sollte mit {@link #getText()} abgefragt werden, da der angezeigte Text nur Sternchen enthält.
 */
public class PasswordTextField extends GuiTextField {

    /**
     * Holds the real password, while the field itself only ever shows eight asterisks. It starts
     * out empty.
     */
    private SecureString password = SecureString.EMPTY;

    /**
     * Erzeugt ein neues Eingabefeld mit Input-Type <i>Passwort</i>.
     */
    public PasswordTextField() {
        super();
        setInputType(InputType.PASSWORD);
        // leerer Listener für das Change-Event
        addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
            }
        });
        setType("pwtextfield");
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        super.onCopyCreated(copy);
        if (copy instanceof PasswordTextField) {
            PasswordTextField newPwTextField = (PasswordTextField)copy;
            // The copy gets the same stored password, not only the mask text.
            newPwTextField.password = password;
        }
    }

    @Override
    public void setText(String t) {
        // Echoing the mask back does not overwrite a stored password. Any other text, or any text
        // while nothing is stored, replaces it.
        if (password.isEmpty() || !t.equals("********")) {
            // neues Passwort merken
            password = new SecureString(t);
        }
        // An empty text is shown as empty, so a cleared field shows no mask.
        if (t.isEmpty()) {
            super.setText(t);
        }
        else {
            super.setText("********");
        }
    }

    /**
     * Gibt das tatsächliche Passwort zurück (und nicht die Sternchen).
     *
     * @return Das versteckte Passwort dieses Eingabefeldes
     */
    @Override
    public String getText() {
        // When the field still shows the mask, the stored password is returned. Any other text is
        // taken as the new password and stored.
        String text = super.getText();
        if (text.equals("********")) {
            return password.getValue();
        }
        else {
            // Passwort wurde geändert
            password = new SecureString(text);
            return text;
        }
    }

    @Override
    protected String normalizeText(final boolean phaseTwo, final String text) {
        String cleanText = super.normalizeText(phaseTwo, text);
        // In phase two, typing after the mask leaves only the new characters. Deleting one mask
        // character clears the field entirely. The exact mask was set by program code and is kept.
        if (phaseTwo) {
            if ("********".equals(cleanText)) {
                // wurde programmatisch gesetzt
                return cleanText;
            }
            else if (cleanText.startsWith("********")) {
                // es wurde ein Zeichen eingetippt
                String changedText = cleanText.substring("********".length());
                super.setText(changedText);
                return changedText;
            }
            else if (cleanText.equals("********".substring(1))) {
                // es wurde ein Zeichen von den Sternchen gelöscht
                super.setText("");
                return "";
            }
        }
        return cleanText;
    }

}
