/*
 * Describes one setting as three parts: a key relative to a reader's path, a type tag that tells
 * ConfigReader how to read it, and a default value held as a plain Object. Static factories pair
 * each type tag with the Java type of its default. Nested subclasses carry extra state: a config
 * element, a list plus its own path, or a custom read method. ConfigReader.getValue switches on
 * the type tag and casts the stored default to match, so the default's runtime class must fit the
 * cast used for that type.
 */
package de.cyvelix.framework.modules.config.defaultconfig;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.security.SecureString;

import java.io.File;
import java.util.Date;

/**
 * Klasse für allgemeine Konfigurationswerte
 */
public class ConfigOption<T> {

    protected UniversalConfigOptionType optionType;
    protected String key;       // darf grundsätzlich nicht null oder leer sein
    /**
     * Default value, or the default alias for MULTI_CONFIG options; its runtime class must match
     * the cast ConfigReader applies for optionType, for example Boolean for BOOLEAN.
     */
    protected Object value;
    /**
     * Set by deprecatedStringOption; ConfigReader then reads STRING values through
     * getDeprecatedString instead of getString.
     */
    protected boolean deprecated;

    protected ConfigOption(final UniversalConfigOptionType type, final String key, final Object value) {
        // ConfigReader appends keys directly to its path, so path /mail with key /host gives
        // /mail/host; a key that starts with neither '/' nor '~/' is logged as an error and
        // rejected with a RuntimeException before any field is set.
        if (!StringUtil.startsWithChar(key, '/', false) && !StringUtil.startsWith(key, "~/", false)) {
            Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, "Key must start with a slash: " + key);
            throw new RuntimeException("Key must start with a slash: " + key);
        }
        this.optionType = type;
        this.key = key;
        this.value = value;
    }

    /**
     * Liefert zurück, ob dieser ConfigOption deprecated ist.
     */
    public boolean isDeprecated() {
        return deprecated;
    }

    public static ConfigOption<String> stringOption(final String key, final String value) {
        return new ConfigOption<>(UniversalConfigOptionType.STRING, key, value);
    }

    /**
     * Erzeugt eine als deprecated markierte String-Option.
     */
    @Deprecated
    public static ConfigOption deprecatedStringOption(final String key, final String value) {
        ConfigOption<String> result = new ConfigOption<>(UniversalConfigOptionType.STRING, key, value);
        result.deprecated = true;
        return result;
    }

    public static ConfigOption<EtkMultiSprache> multiLangOption(final String key, final EtkMultiSprache etkMultiSprache) {
        return new ConfigOption<>(UniversalConfigOptionType.MULTI_LANG, key, etkMultiSprache);
    }

    public static ConfigOption<String> stringAreaOption(final String key, final String value) {
        return new ConfigOption<>(UniversalConfigOptionType.STRING_AREA, key, value);
    }

    public static ConfigOption<Boolean> booleanOption(final String key, final boolean value) {
        return new ConfigOption<>(UniversalConfigOptionType.BOOLEAN, key, value);
    }

    public static ConfigOption<Integer> integerOption(final String key, final int value) {
        return new ConfigOption<>(UniversalConfigOptionType.INTEGER, key, value);
    }

    public static ConfigOption<Integer> create(final String key, final int value) {
        return integerOption(key, value);
    }

    public static ConfigOption<Double> doubleOption(final String key, final double value) {
        return new ConfigOption<>(UniversalConfigOptionType.DOUBLE, key, value);
    }

    public static ConfigOption<Date> timeOption(final String key, final Date value) {
        return new ConfigOption<>(UniversalConfigOptionType.TIME, key, value);
    }

    /**
     * The default is a java.io.File rather than a DWFile; ConfigReader's FILE case casts it to
     * File and uses its path as the fallback, so it must not be null.
     */
    public static ConfigOption<DWFile> fileOption(final String key, final File value) {
        return new ConfigOption<>(UniversalConfigOptionType.FILE, key, value);
    }

    public static ConfigOption<String> singleSelectionOption(final String key, final String value) {
        return new ConfigOption<>(UniversalConfigOptionType.STRING_LIST_SINGLE_SELECTION, key, value);
    }

    /**
     * ConfigReader joins this array with '|' to build its fallback string and splits the stored
     * string on '|'.
     */
    public static ConfigOption<String[]> multipleSelectionOption(final String key, final String[] value) {
        return new ConfigOption<>(UniversalConfigOptionType.STRING_LIST_MULTIPLE_SELECTION, key, value);
    }

    public static ConfigOption<SecureString> passwordOption(final String key, final SecureString value) {
        return new ConfigOption<>(UniversalConfigOptionType.PASSWORD, key, value);
    }

    public static <T extends ConfigItem> MultiConfigOption<T> multiConfigOption(final String key, final String path,
                                                                                final MultiConfig<T> configElement, final String value) {
        // The value here is the default alias, used when no selection is stored under the key.
        return new MultiConfigOption<>(key, path, configElement, value);
    }

    /**
     * Setzt Schlüssel und Wert einer Platzhalteroption nachträglich.
     *
     * @param key         Schlüssel
     * @param option      Platzhalteroption
     * @param placeholder Wert
     * @return Übergebene Option
     */
    public static <T> CustomOption<T> withKeyAndValue(final String key, final CustomOption<T> option, final String placeholder) {
        // Overwrites key and value directly, without the slash check the constructor applies, and
        // returns the same instance; this is how a CustomOption built with the no-argument
        // constructor gets its real key.
        option.key = key;
        option.value = placeholder;
        return option;
    }


    public UniversalConfigOptionType getOptionType() {
        return optionType;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public static class ConfigElementOption<T extends ConfigElement> extends ConfigOption<T> {
        /**
         * ConfigReader reads into this one instance and returns it, so every read hands back the
         * same object with the latest values; the value passed to the constructor is not used by
         * that read.
         */
        private final T configElement;

        public ConfigElementOption(String key, T configElement, T value) {
            super(UniversalConfigOptionType.ABSTRACT_CONFIG, key, value);
            this.configElement = configElement;
        }

        public T getConfigElement() {
            return configElement;
        }
    }

    public static class MultiConfigOption<T extends ConfigItem> extends ConfigOption<T> {
        private final MultiConfig<T> configList;
        /**
         * Absolute location of the list; ConfigReader reads the list here without adding its own
         * path, while it reads the selected alias under its path plus key.
         */
        private final String path;

        public MultiConfigOption(final String key, final String path, final MultiConfig<T> configElement, final String value) {
            super(UniversalConfigOptionType.MULTI_CONFIG, key, value);
            this.configList = configElement;
            this.path = path;
        }

        public MultiConfig<T> getConfigList() {
            return configList;
        }

        public MultiConfig<T> getMultiConfig() {
            return getConfigList();
        }

        /**
         * Alias, der ohne gespeicherte Auswahl verwendet wird
         */
        public String getAliasName() {
            // The cast holds because the constructor accepts only a String value.
            return (String)getValue();
        }

        public String getPath() {
            return path;
        }
    }

    public abstract static class CustomOption<T> extends ConfigOption<T> {

        public CustomOption(String key, Object placeholder) {
            super(UniversalConfigOptionType.CUSTOM, key, placeholder);
        }

        public CustomOption() {
            // '/' passes the constructor's key check; the real key and placeholder are meant to be
            // set later, for example through withKeyAndValue.
            this("/", null);
        }

        /**
         * Liest den Konfigurationswert zum Schlüssel aus der Konfiguration aus
         * @param configBase Konfigurationsklasse
         * @param fullPath Absoluter Pfad zum Konfigurationswert
         * @return Konfigurierter Wert
         */
        public abstract T readValue(ConfigBase configBase, String fullPath);
    }

}
