package de.cyvelix.apps.etk.ppsync.base;

import java.util.EnumSet;
import java.util.Set;

/**
 * A set of export directories, backed by an EnumSet.
 */
public class SyncExportDirSet {
    private Set<SyncExportDirs> exportDirs = EnumSet.noneOf(SyncExportDirs.class);

    public void selectAll() {
        for (SyncExportDirs current : SyncExportDirs.values()) {
            // NONE is skipped, so selectAll() picks every real directory. add() still accepts
            // NONE.
            if (current != SyncExportDirs.NONE) {
                exportDirs.add(current);
            }
        }
    }

    /**
     * Adds the <I>directory</I> to the set if not already included.
     * 
     * @param directory
     */
    public void add(SyncExportDirs directory) {
        if (!exportDirs.contains(directory)) {
            exportDirs.add(directory);
        }
    }

    /**
     * Removes the <I>directory</I> from the set, if included.
     * 
     * @param directory
     */
    public void remove(SyncExportDirs directory) {
        if (exportDirs.contains(directory)) {
            exportDirs.remove(directory);
        }
    }

}
