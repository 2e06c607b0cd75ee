package de.cyvelix.framework.modules.gui.controls.misc;

import java.awt.event.InputEvent;

/**
 * Enumeration für Hotkeymodifier
 *
 */
public enum DWHotkeyModifier {
    /**
     * The keyName upper-cased must equal the constant name, since DwHotkey parses modifiers with
     * valueOf(name.toUpperCase()). The masks are distinct single bits.
     */
    SHIFT("shift", InputEvent.SHIFT_MASK, "SHIFT"),
    ALT("alt", InputEvent.ALT_MASK, "ALT"),
    CTRL("ctrl", InputEvent.CTRL_MASK, "CTRL");

    private final String keyName;
    private final int mask;
    private final String label;

    /**
     *
     * @param keyName Name des Keys {shift, alt, ctrl}
     * @param mask Wert, mit dem das Ereignis identifiziert wird
     * @param label Bezeichnung für den Modifier
     */
    DWHotkeyModifier(String keyName, int mask, String label) {
        this.keyName = keyName;
        this.mask = mask;
        this.label = label;
    }

    /**
     *
     * @return Wert, mit dem die Drückung des Modifiers identifiziert werden kann
     */
    public int getMask() {
        return mask;
    }

    /**
     *
     * @return Bezeichnung des Modifiers (SHIFT, ALT, CTRL)
     */
    public String getLabel() {
        return label;
    }

    /**
     *
     * @return Name des Modifiers, gut für Mappings
     */
    public String getName() {
        return keyName;
    }

    /**
     * Returns the lower-case key name such as "ctrl", not the label "CTRL".
     */
    @Override
    public String toString() {
        return keyName;
    }
}
