/*
 * Pairs each local-file storage place with a label string and maps labels back to entries.
 */
package de.cyvelix.apps.etk.base.config;

/**
 * Enum, der die Speicherorte für lokale Dateien auflistet
 */
public enum DWLocalFilesLocation {
    MyDocuments("MyDocuments"), AppData("APPDATA");

    private String label;

    DWLocalFilesLocation(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Exact, case-sensitive label match: "APPDATA" gives AppData, while "AppData", null or an
     * unknown label gives defaultLocation (MyDocuments).
     */
    public static DWLocalFilesLocation fromLabel(String label) {
        for (DWLocalFilesLocation entry : DWLocalFilesLocation.values()) {
            if (entry.label.equals(label)) {
                return entry;
            }
        }
        return defaultLocation;

    }

    public static final DWLocalFilesLocation defaultLocation = MyDocuments;


}
