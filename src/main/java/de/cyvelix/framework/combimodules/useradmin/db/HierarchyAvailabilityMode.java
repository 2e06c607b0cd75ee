package de.cyvelix.framework.combimodules.useradmin.db;

/**
 * Modus für Hierarchien, mit dem ausgedrückt wird, ob eine Hierarchie für ein Objekt konfiguriert und verfügbar ist.
 */
public enum HierarchyAvailabilityMode {
    /**
     * The label texts read roughly not available, available and selected, matching the class
     * description.
     */
    NONE("!!Nicht verfügbar"),
    AVAILABLE("!!Verfügbar"),
    SELECTED("!!Ausgewählt");

    private String name;

    HierarchyAvailabilityMode(String name) {
        this.name = name;
    }
}
