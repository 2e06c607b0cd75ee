package de.cyvelix.framework.modules.plugins.interfaces;

import java.util.Properties;

/**
 * Interface for resolving properties.
 */
public interface PropertiesHandler {
    /**
     * Resolve the given properties.
     *
     * @param properties original properties
     * @return result or <tt>null</tt> by default.
     */
    default String resolveProperties(Properties properties) {
        // Null by default, so callers must handle a missing result.
        return null;
    }
}
