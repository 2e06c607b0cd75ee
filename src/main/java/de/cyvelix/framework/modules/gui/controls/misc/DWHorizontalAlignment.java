package de.cyvelix.framework.modules.gui.controls.misc;

import javax.swing.SwingConstants;

/**
 * Mögliche Werte für HorizontalAlignment, jeder Wert mit Konstante für
 * Swing und CSS-Darstellung
 *
 */
public enum DWHorizontalAlignment {

    /**
     * The upper-cased CSS value must equal the constant name, because resolve() looks the constant
     * up by that name.
     */
    LEFT(SwingConstants.LEFT, "left"),
    CENTER(SwingConstants.CENTER, "center"),
    RIGHT(SwingConstants.RIGHT, "right");

    private final int value;
    private final String cssValue;
    private String name;

    DWHorizontalAlignment(int value, String cssValue) {
        this.value = value;
        this.cssValue = cssValue;
        // For example "left" becomes "LEFT". That string is returned by toString and used by
        // resolve().
        this.name = cssValue.toUpperCase();
    }

    /**
     *
     * @return den Wert als Konstante
     */
    public int getValue() {
        return value;
    }

    /**
     *
     * @return Den Wert für HTML
     */
    public String getCssValue() {
        return cssValue;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Liefert den Enum-Wert mit gleichem Namen
     *
     * @return Der entsprechende Enum-Wert mit gleichem Namen
     */
    public DWHorizontalAlignment resolve() {
        // Returns this constant. If a CSS value ever differed from its constant name, valueOf
        // would throw IllegalArgumentException.
        return DWHorizontalAlignment.valueOf(name);
    }


    /**
     * @see #getValue
     */
    public int getSwingConstant() {
        return getValue();
    }

    /**
     * Enum-Werte sind unveränderlich, daher ist die Kopie der Wert selbst.
     */
    public DWHorizontalAlignment copy() {
        return this;
    }
}
