package de.cyvelix.framework.modules.gui.controls.viewer;

/**
 * Prüft, ob ein Hotspot-Schlüssel zum Hotspot-Feldwert eines Stücklisteneintrags passt.
 */
public class HotspotMatcher {

    private HotspotMatcher() {
    }

    /**
     * @param fieldValue    Hotspot-Feldwert des Eintrags (bei {@code separateLines} ein Schlüssel je Zeile)
     * @param key           Schlüssel des Hotspots bzw. Links
     * @param separateLines ob der Feldwert mehrere Schlüssel in getrennten Zeilen enthält
     *                      (siehe {@link GuiViewerUtils#splitHotspotKeys(String)})
     * @return true, wenn der Schlüssel dem Feldwert bzw. einer seiner Zeilen entspricht
     */
    public static boolean matches(String fieldValue, String key, boolean separateLines) {
        if ((fieldValue == null) || (key == null)) {
            return false;
        }
        if (separateLines) {
            // The key is trimmed so that it can equal the trimmed lines. Field "12\n13" matches
            // key " 13 ".
            return GuiViewerUtils.splitHotspotKeys(fieldValue).contains(key.trim());
        }
        // Without separateLines the comparison is exact and untrimmed: key "12 " does not match
        // "12".
        return fieldValue.equals(key);
    }
}
