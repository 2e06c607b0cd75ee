package de.cyvelix.framework.modules.gui.misc;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Wandelt die Tastencodes des Browsers (JavaScript keyCode) in die Tastencodes von AWT ({@link KeyEvent}) um.
 * Buchstaben, Ziffern, Funktions-, Pfeil- und Steuertasten haben in beiden dieselben Codes; nur die
 * abweichenden Codes werden umgesetzt.
 */
public class KeyMapper {

    /**
     * Written only in the static initializer below; fromKeyCode only reads it.
     */
    private static final Map<Integer, Integer> BROWSER_TO_AWT = new HashMap<>();

    static {
        // Browser 13 becomes VK_ENTER. The other entries rewrite only keys whose browser code
        // differs from the AWT code, e.g. 186 becomes VK_SEMICOLON.
        BROWSER_TO_AWT.put(13, KeyEvent.VK_ENTER);
        BROWSER_TO_AWT.put(45, KeyEvent.VK_INSERT);
        BROWSER_TO_AWT.put(46, KeyEvent.VK_DELETE);
        BROWSER_TO_AWT.put(91, KeyEvent.VK_WINDOWS);
        BROWSER_TO_AWT.put(93, KeyEvent.VK_CONTEXT_MENU);
        BROWSER_TO_AWT.put(186, KeyEvent.VK_SEMICOLON);
        BROWSER_TO_AWT.put(187, KeyEvent.VK_EQUALS);
        BROWSER_TO_AWT.put(188, KeyEvent.VK_COMMA);
        BROWSER_TO_AWT.put(189, KeyEvent.VK_MINUS);
        BROWSER_TO_AWT.put(190, KeyEvent.VK_PERIOD);
        BROWSER_TO_AWT.put(191, KeyEvent.VK_SLASH);
        BROWSER_TO_AWT.put(192, KeyEvent.VK_BACK_QUOTE);
        BROWSER_TO_AWT.put(219, KeyEvent.VK_OPEN_BRACKET);
        BROWSER_TO_AWT.put(220, KeyEvent.VK_BACK_SLASH);
        BROWSER_TO_AWT.put(221, KeyEvent.VK_CLOSE_BRACKET);
        BROWSER_TO_AWT.put(222, KeyEvent.VK_QUOTE);
    }

    /**
     * @param browserKeyCode keyCode aus dem Browser
     * @return der entsprechende AWT-Tastencode; unbekannte Codes bleiben unverändert
     */
    public static int fromKeyCode(int browserKeyCode) {
        Integer awtKeyCode = BROWSER_TO_AWT.get(browserKeyCode);
        // The null check is required because unboxing a missing entry would throw a
        // NullPointerException. A miss returns the input, e.g. 65 stays 65.
        return (awtKeyCode != null) ? awtKeyCode : browserKeyCode;
    }
}
