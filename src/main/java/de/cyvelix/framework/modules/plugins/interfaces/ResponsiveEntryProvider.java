package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.responsive.components.entries.ResponsiveEntry;

import java.util.List;

/**
 * Plugins, die zusätzliche Einträge für die responsive Oberfläche liefern.
 */
public interface ResponsiveEntryProvider {

    /**
     * Liefert die Einträge des Plugins; nie null, sondern eine leere Liste wenn es keine gibt.
     */
    List<ResponsiveEntry> getResponsiveEntries();
}
