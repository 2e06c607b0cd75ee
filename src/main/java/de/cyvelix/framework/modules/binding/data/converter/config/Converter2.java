/*
 * Base for configurable string converters, where convert maps a value into its converted form and
 * reconvert maps it back.
 */
package de.cyvelix.framework.modules.binding.data.converter.config;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

public abstract class Converter2 extends ConfigItem {

    public static final String EMPTY_CONVERTER_TYPE = "emptyConverter";

    /**
     * Shared no-op converter that returns its input unchanged both ways; createEmpty throws, so it
     * cannot serve as a template for new items.
     */
    public static final Converter2 EMPTY_CONVERTER = new Converter2(EMPTY_CONVERTER_TYPE) {

        @Override
        public String convert(String value) {
            return value;
        }

        @Override
        public String reconvert(String value) {
            return value;
        }

        @Override
        public ConfigItem createEmpty() {
            throw new IllegalStateException("Cannot instantiate empty converter");
        }
    };

    public Converter2(String type) {
        super(type);
    }

    public abstract String convert(String value);

    public abstract String reconvert(String value);

}
