/*
 * Each value pairs an alias, equal to the name of the matching standard java.nio watch event kind,
 * with that kind, so watch events can be mapped back by name; NONE has no kind.
 */
package de.cyvelix.framework.modules.gui.misc.monitor.directory;

import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;

/**
 * Filter optionen für Ereignisse
 */
public enum DirectoryEntryType {
    CREATE("ENTRY_CREATE", StandardWatchEventKinds.ENTRY_CREATE),
    DELETE("ENTRY_DELETE", StandardWatchEventKinds.ENTRY_DELETE),
    MODIFY("ENTRY_MODIFY", StandardWatchEventKinds.ENTRY_MODIFY),
    OVERFLOW("OVERFLOW", StandardWatchEventKinds.OVERFLOW),
    NONE("NONE", null);

    String alias;
    WatchEvent.Kind watchEventKind;

    DirectoryEntryType(String alias, WatchEvent.Kind watchEventKind) {
        this.alias = alias;
        this.watchEventKind = watchEventKind;
    }

    /**
     * Linear search comparing aliases exactly; an unmatched name returns null, so callers must
     * handle null.
     */
    public static DirectoryEntryType fromAlias(String alias) {
        for (DirectoryEntryType entryType : DirectoryEntryType.values()) if (entryType.alias.equals(alias)) return entryType;
        return null;
    }

    public String getAlias() {
        return alias;
    }

    public WatchEvent.Kind getWatchEventKind() {
        return watchEventKind;
    }
}
