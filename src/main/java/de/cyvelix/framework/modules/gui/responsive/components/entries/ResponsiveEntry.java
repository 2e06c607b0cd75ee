package de.cyvelix.framework.modules.gui.responsive.components.entries;

/**
 * Ein Eintrag, den ein Plugin der responsiven Oberfläche beisteuert
 * ({@link de.cyvelix.framework.modules.plugins.interfaces.ResponsiveEntryProvider#getResponsiveEntries()}).
 * Die Einträge aller aktiven Plugins sammelt
 * {@link de.cyvelix.framework.modules.plugins.PluginRegistry#collectResponsiveEntries()} in Plugin-Reihenfolge;
 * das Interface kennzeichnet nur, welche Objekte dafür in Frage kommen.
 */
public interface ResponsiveEntry {
}
