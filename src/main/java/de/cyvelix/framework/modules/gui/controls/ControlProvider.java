package de.cyvelix.framework.modules.gui.controls;

/**
 * Liefert das Eingabe-Control eines Formularfeldes.
 */
public interface ControlProvider {

    /**
     * @return das Control, in dem der Wert eingegeben wird
     */
    AbstractGuiControl getInputControl();
}
