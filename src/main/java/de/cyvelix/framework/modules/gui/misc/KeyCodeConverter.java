package de.cyvelix.framework.modules.gui.misc;

/**
 * Tastencodes von Tastatur-Events, see {@link KeyMapper}.
 */
public final class KeyCodeConverter {

    private KeyCodeConverter() {
    }

    /**
     * see {@link KeyMapper#fromKeyCode(int)}
     */
    public static int toAwtKeyCode(int keyCode) {
        // Same mapping as KeyCodeUtil.toKeyAction; codes absent from the table pass through
        // unchanged.
        return KeyMapper.fromKeyCode(keyCode);
    }
}
