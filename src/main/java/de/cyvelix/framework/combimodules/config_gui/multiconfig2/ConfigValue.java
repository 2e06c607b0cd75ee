package de.cyvelix.framework.combimodules.config_gui.multiconfig2;

/**
 * Marker for additional configuration values handed to an {@link ItemType} when it creates its {@link ItemEditor}.
 */
public interface ConfigValue {
}
