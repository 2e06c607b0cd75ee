/*
 * Holds five file-name lists: source, target, delete, result and error. The constructor calls
 * reset, so every list starts as null rather than empty and callers must check for null.
 */
package de.cyvelix.apps.etk.ppsync.base;

import java.util.List;

public class SyncFileLists {
    private List<String> sourceFiles;
    private List<String> targetFiles;
    private List<String> deleteFiles;
    private List<String> resultFiles;
    private List<String> errorFiles;

    public SyncFileLists() {
        reset();
    }

    public void reset() {
        this.sourceFiles = null;
        this.targetFiles = null;
        this.deleteFiles = null;
        this.resultFiles = null;
        this.errorFiles = null;
    }

}
