package de.cyvelix.util.system.settings;

import de.cyvelix.util.system.netapi.WinRegistry;

/**
 * Einstellungen des Windows-Explorers zur Anzeige versteckter Dateien
 */
public class FileVisibilitySettings {

    /**
     * Protected system files are a separate setting; see isHideSystemFiles.
     */
    public static boolean isHideHiddenFiles() {
        return WinRegistry.areHiddenFilesHidden();
    }

    /**
     * Geschützte Systemdateien ausblenden?
     */
    public static boolean isHideSystemFiles() {
        return WinRegistry.areSuperHiddenFilesHidden();
    }
}
