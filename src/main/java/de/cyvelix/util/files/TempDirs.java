package de.cyvelix.util.files;

import de.cyvelix.util.progress.ProgressListener;

/**
 * Vorgaben für Transfers, die ohne eigene Begleitung gestartet werden
 */
public class TempDirs {

    /**
     * Standard-Begleitung eines Transfers (plant bei Fehlschlag Wiederholungen ein)
     */
    public static ProgressListener getTempDir() {
        return ProgressListener.getDefault();
    }
}
