package de.cyvelix.framework.modules.gui.dialogs.input;

/**
 * Validates the entered text before the dialog is accepted.
 */
public abstract class ValueValidator {

    /**
     * Ueberprueft den im InputEdit eingegebenen Wert
     *
     * @param value der zu ueberpruefende Wert
     * @return Wenn kein Fehler auftrat ist der String "" (leer).
     * Im Fehlerfall wird der String zurueckgeliefert, welcher in einem
     * MessageDialogs angezeigt wird.
     */
    public abstract String validate(String value);

}
