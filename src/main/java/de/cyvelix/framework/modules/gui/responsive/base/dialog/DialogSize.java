/*
 * Holds one dimension value with its unit; DialogDimension reads the value as pixels for absolute
 * units and as percent for PERCENTAGE.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog;

public class DialogSize {

    private int value;
    private DialogDimension.DimensionUnit unit;

    public DialogSize(int value, DialogDimension.DimensionUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public int getValue() {
        return value;
    }

    public DialogDimension.DimensionUnit getUnit() {
        return unit;
    }
}
