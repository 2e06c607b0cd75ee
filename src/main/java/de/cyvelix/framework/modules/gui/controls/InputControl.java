package de.cyvelix.framework.modules.gui.controls;

/**
 * Ein Eingabefeld, dessen Inhalt als Text geprüft werden kann.
 */
public interface InputControl extends ControlProvider {

    /**
     * @return der Typ des Eingabe-Controls (z.B. "calendar")
     */
    String getControlType();

    /**
     * @return der eingegebene Text
     */
    String getText();
}
