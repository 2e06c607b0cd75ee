package de.cyvelix.framework.modules.gui.responsive.base.dialog;

/**
 * Ein Wert für Breite oder Höhe einer {@link DialogDimension} samt Einheit; dasselbe wie {@link DialogSize}.
 */
public class DimensionValue extends DialogSize {

    public DimensionValue(int value, DialogDimension.DimensionUnit unit) {
        // Adds nothing to DialogSize. Value and unit are passed on unchanged.
        super(value, unit);
    }
}
