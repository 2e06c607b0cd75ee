package de.cyvelix.framework.modules.gui.dialogs.messagedialog;

import de.cyvelix.framework.modules.gui.controls.misc.DWHotkeyModifier;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;

/**
 * {@link Enum} repräsentiert vordefinierte Buttons
 *
 */
public enum MessageDialogButtons {

    /**
     * Hotkeys are separated by "|"; YES and NO accept both the German and the English initial
     * letters.
     */
    YES("!!Ja", ModalResult.YES, "enter|J|Y"),
    NO("!!Nein", ModalResult.NO, "escape|N"),
    OK("!!OK", ModalResult.OK, "enter"),
    CANCEL("!!Abbrechen", ModalResult.CANCEL, "escape"),
    ABORT("!!Abbruch", ModalResult.ABORT, "escape"),
    RETRY("!!Wiederholen", ModalResult.RETRY, "W|R"),
    IGNORE("!!Ignorieren", ModalResult.IGNORE, "I"),
    ALL("!!Alle", ModalResult.ALL, "A"),
    /**
     * Bulk actions need CTRL so that they do not clash with the plain N/J/Y keys of NO and YES.
     */
    NO_TO_ALL("!!Alle Nein", ModalResult.NO_TO_ALL, DWHotkeyModifier.CTRL + "+N"),
    YES_TO_ALL("!!Alle Ja", ModalResult.YES_TO_ALL, DWHotkeyModifier.CTRL + "+J|" + DWHotkeyModifier.CTRL + "+Y"),
    /**
     * HELP maps to NONE, so the help button yields no regular dialog result.
     */
    HELP("!!Hilfe", ModalResult.NONE, "H|F1"),
    CONTINUE("!!Fortfahren", ModalResult.CONTINUE, "enter");

    /** Beschriftung des Buttons */
    private String text;

    /** ModalResult des Buttons */
    private ModalResult modalResult;

    /** Hotkey für den Button */
    private String hotkey;

    MessageDialogButtons(String text, ModalResult modalResult, String hotkey) {
        this.text = text;
        this.modalResult = modalResult;
        this.hotkey = hotkey;
    }

    /**
     * Liefert die Beschriftung des Buttons.
     *
     * @return Beschriftung des Buttons
     */
    public String getText() {
        return text;
    }

    /**
     * Liefert das ModalResult des Buttons.
     *
     * @return ModalResult des Buttons
     */
    public ModalResult getModalResult() {
        return modalResult;
    }

    /**
     * Liefert den Hotkey für den Button.
     * Siehe auch {@link #setHotkey(String)}
     *
     * @return Hotkey für den Button
     */
    public String getHotkey() {
        return hotkey;
    }

    /**
     * Setzt den Hotkey für den Button.
     *
     * @param hotkey Hotkey für den Button
     */
    public void setHotkey(String hotkey) {
        this.hotkey = hotkey;
    }
}
