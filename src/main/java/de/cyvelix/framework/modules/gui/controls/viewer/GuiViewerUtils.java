package de.cyvelix.framework.modules.gui.controls.viewer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hilfsfunktionen für die Viewer.
 */
public class GuiViewerUtils {

    private GuiViewerUtils() {
    }

    /**
     * Zerlegt einen Hotspot-Text, der mehrere Schlüssel in getrennten Zeilen enthält, in die einzelnen Schlüssel.
     * Leerraum um einen Schlüssel wird entfernt, leere Zeilen entfallen; {@code null} ergibt eine leere Liste.
     *
     * @param hotspotText Hotspot-Text, z.B. "12\n13"
     * @return die Schlüssel in der Reihenfolge des Textes
     */
    public static List<String> splitHotspotKeys(String hotspotText) {
        List<String> keys = new ArrayList<>();
        if (hotspotText == null) {
            return keys;
        }
        // \r\n is listed first so that it counts as one break. For example " 12 \r\n\r\n13" gives
        // [12, 13].
        for (String line : hotspotText.split("\\r\\n|\\r|\\n")) {
            String key = line.trim();
            // Drops blank and whitespace-only lines.
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
