package de.cyvelix.util.imageconverter;

/**
 * Skalierungsmodi mit ihrem jeweiligen Wert, Key und ihrer Beschreibung
 */
public enum NativeConverterScaleMode {

    /**
     * APP_CONFIGURATION and FAST_SPEED_LOW_QUALITY share the value "Box" and differ only by key.
     */
    APP_CONFIGURATION("Box", "app", "!!Anwendungsspezifisch"),
    FAST_SPEED_LOW_QUALITY("Box", "speed", "!!Optimierte Geschwindigkeit"),
    AVERAGE_SPEED_AVERAGE_QUALITY("Hamming", "balanced", "!!Ausgewogene Geschwindigkeit / Qualität"),
    /**
     * The empty value is what hasNoValue reports for this mode.
     */
    SLOW_SPEED_HIGH_QUALITY("", "quality", "!!Optimierte Qualität");

    private String value;
    private String key;
    private String description;

    NativeConverterScaleMode(String value, String key, String description) {
        this.value = value;
        this.key = key;
        this.description = description;
    }

    /**
     * Prüft, ob mit diesem Enum ein Wert verknüpft ist
     *
     * @return true, wenn KEIN Wert existiert
     */
    public boolean hasNoValue() {
        return value.isEmpty();
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Sucht den Enum-Wert, der zu einem Key passt
     *
     * @param key
     * @return
     */
    public static NativeConverterScaleMode fromKey(String key) {
        // Keys are compared case-sensitively. An unknown or null key falls back to
        // FAST_SPEED_LOW_QUALITY, not APP_CONFIGURATION.
        for (NativeConverterScaleMode test : values()) {
            if (test.key.equals(key)) {
                return test;
            }
        }
        return FAST_SPEED_LOW_QUALITY; // Default
    }

    /**
     * Wert in der Konfiguration (der Key)
     */
    public String getConfigValue() {
        return key;
    }

    /**
     * Namensteil für Cache-Dateien (der Key)
     */
    public String getSuffix() {
        return key;
    }

    public static NativeConverterScaleMode fromString(String key) {
        return fromKey(key);
    }

    public static NativeConverterScaleMode fromConfigValue(String key) {
        return fromKey(key);
    }

    /**
     * Ohne eigenen Filter: der Konverter verwendet seine Voreinstellung
     */
    public boolean isDefault() {
        return hasNoValue();
    }

    public boolean isNone() {
        return hasNoValue();
    }
}
