package de.cyvelix.framework.modules.gui.controls.misc;

import java.awt.Cursor;

/**
 * Aufzählung der am häufigsten verwendeten Cursor-Typen
 *
 */
public enum DWCursor {
    /**
     * Each constant pairs an AWT cursor type for Swing with a CSS cursor value for HTML output.
     * Hand maps to the CSS value "pointer".
     */
    Default(Cursor.DEFAULT_CURSOR, "default"),
    Crosshair(Cursor.CROSSHAIR_CURSOR, "crosshair"),
    Text(Cursor.TEXT_CURSOR, "text"),
    Wait(Cursor.WAIT_CURSOR, "wait"),
    Resize_SW(Cursor.SW_RESIZE_CURSOR, "sw-resize"),
    Resize_SE(Cursor.SE_RESIZE_CURSOR, "se-resize"),
    Resize_NW(Cursor.NW_RESIZE_CURSOR, "nw-resize"),
    Resize_NE(Cursor.NE_RESIZE_CURSOR, "ne-resize"),
    Resize_N(Cursor.N_RESIZE_CURSOR, "n-resize"),
    Resize_S(Cursor.S_RESIZE_CURSOR, "s-resize"),
    Resize_W(Cursor.W_RESIZE_CURSOR, "w-resize"),
    Resize_E(Cursor.E_RESIZE_CURSOR, "e-resize"),
    Hand(Cursor.HAND_CURSOR, "pointer"),
    Move(Cursor.MOVE_CURSOR, "move"),
    /**
     * -1 is not an AWT cursor type. toAwtCursor returns null for it and never passes it to
     * Cursor.getPredefinedCursor, which rejects unknown types. In CSS it becomes "auto".
     */
    Unspecific(-1, "auto");

    private int code;
    private String cssValue;

    /**
     * erzeugt einen neuen CursorType
     *
     * @param code      der Code für SWING
     * @param cssValue  Der Code für HTML
     */
    DWCursor(int code, String cssValue) {
        this.code = code;
        this.cssValue = cssValue;
    }

    /**
     *
     * @return den SWING-Code des Cursors
     */
    public int getCode() {
        return code;
    }

    /**
     * Erzeugt einen AWT-Cursor aus dem Enum-Wert
     *
     * @return den AWT-Cursor oder {@code null} bei {@link #Unspecific}
     */
    public Cursor toAwtCursor() {
        if (this == Unspecific) {
            return null;
        }
        return Cursor.getPredefinedCursor(code);
    }

    /**
     *
     * @return den HTML-Wert
     */
    public String getCssValue() {
        return cssValue;
    }

    /**
     * @see #getCssValue
     */
    public String getCssName() {
        return getCssValue();
    }
}
