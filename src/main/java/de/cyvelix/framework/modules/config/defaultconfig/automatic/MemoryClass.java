package de.cyvelix.framework.modules.config.defaultconfig.automatic;

import de.cyvelix.framework.utils.NoObfuscation;

/**
 * Marker Interface für Speicherklassen, die mit {@link ConfigFieldMapper} Konfiguriert werden können.
 */
public interface MemoryClass extends NoObfuscation {
}
