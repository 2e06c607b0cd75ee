package de.cyvelix.framework.modules.config.containers.valueprovider;

import java.util.Collection;

/**
 * Interface für {@link de.cyvelix.framework.modules.config.ConfigContainer}-Implementierungen, um zum gegebenen
 * Konfigurationspfad den Wert zur Laufzeit bereitstellen zu können.
 */
public interface ConfigValueProvider {
    /**
     * Returns the value for the given config path, or null if this provider has none.
     */
    String getStringWithPrefix(String name);

    /**
     * Default null means the provider cannot list its mapped paths.
     */
    default Collection<String> getPathsWithValueProviderMapping() {
        return null;
    }
}
