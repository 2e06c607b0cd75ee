/*
 * Parses a '+'-separated key combination such as "ctrl+shift+s" into modifier enums and one main
 * key, and from them builds a Swing KeyStroke. The constructor does all parsing; the mask, text
 * and toString methods only read the stored modifiers, key and key code.
 */
package de.cyvelix.framework.modules.gui.controls.misc;

import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

public class DwHotkey {

    public enum HOTKEY_MODIFIER {

        ALT,
        CTRL,
        SHIFT;

    }

    public enum HotkeyType {

        RECURSIVE_WITH_CALLBACK,
        RECURSIVE_WITH_CLICK,
        NEAREST_NEIGHBOUR

    }


    /**
     * Modifiers are kept in input order; this order decides the label order in getModifierText.
     */
    private List<DWHotkeyModifier> modifiers = new ArrayList<>();
    private String key = null;
    /**
     * Stays -1 until the key resolves to a KeyStroke; toString uses this to decide whether there
     * is anything to show.
     */
    private int keyCode = -1;
    private KeyStroke keyStroke = null;

    /**
     * Prüft, ob der übergebene String einer der Modifiertasten entspricht
     *
     * @param s  zu prüfender String
     * @return true, falls der String eine Modifiertaste bezeichnet
     */
    public boolean isModifier(String s) {
        // Matches case-insensitively against the lowercase names shift, alt and ctrl.
        for (DWHotkeyModifier mod : DWHotkeyModifier.values()) {
            if (s.equalsIgnoreCase(mod.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * erzeugt einen neuen Hotkey aus den übergebenen Zeichen
     *
     * @param s durch '+' getrennte Tastenkombination
     */
    public DwHotkey(String s) {
        List<String> keyStrings = StringUtil.splitSimple(s, "+");
        for (String actKey : keyStrings) {
            if (isModifier(actKey)) {
                // valueOf works because each constant's name is the upper-case form of its key
                // name.
                modifiers.add(DWHotkeyModifier.valueOf(actKey.toUpperCase()));
            } else {
                // Only the first non-modifier part is kept, so "ctrl+a+b" stores key "a".
                if (key == null) {
                    key = actKey;
                }
            }
        }
        // Standardausdruck für Keys benutzen, zumindest wenn möglich
        if (key != null) {
            String normKey = key.toUpperCase();
            // esc gibt es nicht in swing
            if (key.equalsIgnoreCase("esc") || key.equalsIgnoreCase("escape")) {
                key = "esc";
                normKey = "ESCAPE";
            }
            // Returns null for names Swing does not know, leaving keyCode at -1 and keyStroke
            // null; "ctrl+s" resolves "pressed S" to the S key code.
            KeyStroke stroke = KeyStroke.getKeyStroke("pressed " + normKey);
            if (stroke != null) {
                keyCode = stroke.getKeyCode();
                // Rebuilds the stroke with the modifier mask; false makes it fire on key press
                // rather than release.
                keyStroke = KeyStroke.getKeyStroke(keyCode, getModifierMask(), false);
            }
        }
    }

    public int getModifierMask() {
        int mask = 0;
        for (DWHotkeyModifier mod : modifiers) {
            // Each modifier constant has its own bit, so adding distinct modifiers gives the same
            // result as OR-ing them.
            mask += mod.getMask();
        }
        return mask;
    }

    public String getModifierText() {
        StringBuilder text = new StringBuilder();
        for (DWHotkeyModifier mod : modifiers) {
            if (text.length() > 0) {
                text.append("+");
            }
            text.append(mod.getLabel());
        }
        return text.toString();
    }

    public String getKey() {
        return key;
    }

    public KeyStroke getKeyStroke() {
        return keyStroke;
    }

    @Override
    public String toString() {
        // Without a resolved key code it returns ""; otherwise the key keeps its typed case, so
        // "ctrl+shift+s" gives "CTRL+SHIFT+s".
        if (keyCode > -1) {
            return getModifierText() + "+" + key;
        } else {
            return "";
        }
    }

    /**
     * @see #getModifierText
     */
    public String getModifierString() {
        return getModifierText();
    }
}
