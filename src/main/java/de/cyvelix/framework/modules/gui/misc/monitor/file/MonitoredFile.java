/*
 * Remembers whether one file existed and when it was last modified. On each checkStatus() call it
 * compares that with the file on disk, updates what it remembers and reports one of four outcomes.
 */
package de.cyvelix.framework.modules.gui.misc.monitor.file;

import de.cyvelix.util.file.DWFile;

public class MonitoredFile {

    private DWFile file;
    private long lastModified;
    private boolean exists;

    public enum FileStatus {
        Created,
        Changed,
        Deleted,
        UnChanged;
    }

    public MonitoredFile(DWFile file) {
        this.file = file;
        exists = file.exists();
        lastModified = exists ? this.file.lastModified() : -1;
    }

    private boolean checkCreated() {
        if (!exists && file.exists()) {
            exists = true;
            lastModified = file.lastModified();
            return true;
        }
        return false;
    }

    private boolean checkChanged() {
        if (exists && file.exists()) {
            if (lastModified != file.lastModified()) {
                lastModified = file.lastModified();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private boolean isDeleted() {
        if (exists && !file.exists()) {
            exists = false;
            lastModified = -1;
            return true;
        }
        return false;
    }

    /**
     * The checks run in a fixed order and stop at the first hit, so one call reports one status. A
     * file deleted and recreated between two calls keeps exists true: it comes back as Changed if
     * its timestamp differs, otherwise as UnChanged.
     */
    public FileStatus checkStatus() {
        if (checkCreated()) {
            return FileStatus.Created;
        }
        if (checkChanged()) {
            return FileStatus.Changed;
        }
        if (isDeleted()) {
            return FileStatus.Deleted;
        }
        return FileStatus.UnChanged;
    }

    public DWFile getFile() {
        return file;
    }
}
