package de.cyvelix.util.misc;

import de.cyvelix.util.progress.ProgressListener;

/**
 * Vorgaben für Transfers, die ohne eigene Begleitung gestartet werden
 */
public class DefaultContext {

    /**
     * Standard-Begleitung eines Transfers (plant bei Fehlschlag Wiederholungen ein)
     */
    public static ProgressListener get() {
        return ProgressListener.getDefault();
    }
}
