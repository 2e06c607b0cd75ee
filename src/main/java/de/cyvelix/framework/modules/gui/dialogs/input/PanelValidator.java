package de.cyvelix.framework.modules.gui.dialogs.input;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;

/**
 * Validates a custom panel before the dialog is accepted.
 */
public abstract class PanelValidator {

    /**
     * Ueberprueft die Eingaben auf dem Panel
     *
     * @param panel das CustomPanel welches ausgewertet werden soll
     * @return Wenn kein Fehler auftrat ist der String "" (leer).
     * Im Fehlerfall wird der String zurueckgeliefert, welcher in einem
     * MessageDialogs angezeigt wird.
     */
    public abstract String validate(GuiPanel panel);

}
