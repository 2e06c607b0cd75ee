/*
 * Lists the directories that synchronization handles, each with a directory name, a table name and
 * a translation-key description. toString returns the directory name, so DOCU prints as Docu and
 * NONE prints as an empty string.
 */
package de.cyvelix.apps.etk.ppsync.base;

/**
 * Alle zu synchronisierenden Verzeichnisse
 */
public enum SyncExportDirs {
    DOCU("Docu", "Docu", "!!Dokumentation"),
    LUCENE("Lucene", "Lucene", "!!Volltextindex"),
    ICONS("Icons", "Icons", "!!Icons"),
    PLUGINS("Plugins", "Plugins", "!!Plugins2"),
    LOGOS("Logos", "Logos", "!!Logos"),
    SOWA("SoWa", "SoWa", "!!Software"),
    DESIGN("Design", "Design", "!!Design / Theme / Footer"),
    NONE("", "", "");


    private String dirName;
    private String tableName;
    private String description;

    SyncExportDirs(String dirName, String tableName, String description) {
        this.dirName = dirName;
        this.tableName = tableName;
        this.description = description;
    }

    @Override
    public String toString() {
        return dirName;
    }
}
