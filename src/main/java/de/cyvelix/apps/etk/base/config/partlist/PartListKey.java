/*
 * Contract for column keys: compare, copy and load a key from configuration, and report its table
 * names and its primary and secondary names.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.framework.modules.config.ConfigBase;

import java.util.List;

/**
 * Schnittstelle für die Schlüsselklassen von Spalten
 *
 */
public interface PartListKey {
    boolean isSameKey(PartListKey src);

    void copyKey(PartListKey src);

    void loadKey(ConfigBase cb, String XPath);

    List<String> getTableNames();

    String getKeyName();

    String getSecondaryName();
}
