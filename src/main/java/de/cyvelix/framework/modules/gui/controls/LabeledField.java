package de.cyvelix.framework.modules.gui.controls;

/**
 * Ein beschriftetes Eingabefeld eines Formulars mit einem Index für die Reihenfolge der Felder.
 */
public interface LabeledField extends InputControl, LabeledControl {

    /**
     * @return Index für die Sortierung der Felder
     */
    int getOrderIndex();

    /**
     * Das beschriftete Control ist das Eingabe-Control.
     */
    @Override
    default AbstractGuiControl getControl() {
        // Label and input therefore refer to the same control unless an implementation overrides
        // this.
        return getInputControl();
    }
}
