package de.cyvelix.framework.modules.gui.properties;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Einfache statische Map zum Speichern von Properties zu Controls.
 */
public class ControlPropertyStore implements Serializable {

    /**
     * This is a static map shared by all controls and all callers; entries are never removed, and
     * HashMap is not synchronized.
     */
    private static Map<String, String> cache = new HashMap<>();

    public static void put(AbstractGuiControl awc, String key, String value) {
        String cacheKey = buildKey(awc, key);
        // Storing null as the value makes get() return "" for this key, just as if nothing had
        // been stored.
        cache.put(cacheKey, value);
    }

    public static String get(AbstractGuiControl awc, String key) {
        String cacheKey = buildKey(awc, key);
        String  value = cache.get(cacheKey);
        if(value == null) {
            // Missing keys and null values both give an empty string, never null.
            return "";
        }
        return value;
    }

    /**
     * Kombiniert die Unique-ID des Controls und den Key zu einem String.
     * Bsp: uniqueId = DW_44_15_1, Key = K
     * => DW_44_15_1_K
     * @param awc Control
     * @param K Key
     * @return kombinierter Key
     */
    private static String buildKey(AbstractGuiControl awc, String K) {
        String uniqueID = awc.getUniqueId();
        // Keys can collide: an ID "A_B" with key "C" produces the same string as ID "A" with key
        // "B_C".
        return uniqueID + "_" + K;
    }

}
