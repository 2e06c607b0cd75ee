package de.cyvelix.framework.modules.config.defaultconfig.security;

import java.util.EnumSet;

/**
 * Art eines gesicherten Aufrufs (z.B. "cipher" oder "signature") mit den Eingaben, die für diese Art
 * konfiguriert werden können. Plugins können weitere Arten beisteuern.
 */
public class SecureStartConfigOption {

    /**
     * Eingaben einer {@link SecureStartSetting}, die je nach Art angezeigt werden
     */
    public enum ConfigOption {
        /**
         * The set of options per type decides which inputs apply. Adding a constant has no effect
         * until some SecureStartConfigOption lists it.
         */
        Algorithm, Key, Iv, CipherParam, TimestampParam, TimestampFormat, ExpiryTime, TrustedIps, OnlyCipherOption, EncryptUrlButton
    }

    private final String type;
    private final String caption;
    private final EnumSet<ConfigOption> configOptions;

    /**
     * @param type          Typ, wie er in {@link SecureStartSetting#getType()} gespeichert wird
     * @param caption       Anzeigetext (wird übersetzt)
     * @param configOptions die für diesen Typ verwendeten Eingaben
     */
    public SecureStartConfigOption(String type, String caption, EnumSet<ConfigOption> configOptions) {
        // configOptions is kept as passed, not copied. getConfigOptions() returns the same mutable
        // EnumSet, so a change by one caller is seen by everyone holding this option.
        this.type = type;
        this.caption = caption;
        this.configOptions = configOptions;
    }

    public String getType() {
        return type;
    }

    public String getCaption() {
        return caption;
    }

    public EnumSet<ConfigOption> getConfigOptions() {
        return configOptions;
    }
}
