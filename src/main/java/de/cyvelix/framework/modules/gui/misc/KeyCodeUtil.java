package de.cyvelix.framework.modules.gui.misc;

/**
 * Tastencodes von Tastatur-Events, see {@link KeyMapper}.
 */
public final class KeyCodeUtil {

    private KeyCodeUtil() {
    }

    /**
     * Die Tastenaktion (AWT-Tastencode) zum Tastencode eines Events, z.B. 10 für Enter, see {@link KeyMapper#fromKeyCode(int)}
     */
    public static int toKeyAction(int keyCode) {
        // Codes absent from the mapping table are returned unchanged, e.g. 65 stays 65.
        return KeyMapper.fromKeyCode(keyCode);
    }
}
