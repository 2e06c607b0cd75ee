package de.cyvelix.util.files;

import de.cyvelix.util.alarm.AlarmFactory;
import de.cyvelix.util.progress.ProgressListener;

/**
 * Begleitung für Transfers (z.B. Mails), die ohne eigene Angabe gestartet werden
 */
public class TempDirs {

    /**
     * Der allgemeine Alarm-Manager der VM, der bei Fehlschlag die Wiederholungen einplant
     */
    public static ProgressListener getTempDir() {
        // Every call returns the default manager of AlarmFactory.
        return AlarmFactory.getDefaultManager();
    }
}
