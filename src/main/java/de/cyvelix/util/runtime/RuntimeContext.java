package de.cyvelix.util.runtime;

import de.cyvelix.util.progress.ProgressListener;

/**
 * Laufzeitumgebung des aktuellen Programms
 */
public class RuntimeContext {

    /**
     * Begleitung für Transfers, die aus der laufenden Anwendung heraus gestartet werden
     */
    public static ProgressListener current() {
        return ProgressListener.getDefault();
    }
}
