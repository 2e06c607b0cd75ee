package de.cyvelix.util.runtime;

import de.cyvelix.util.alarm.AlarmFactory;
import de.cyvelix.util.progress.ProgressListener;

/**
 * Begleitung für Transfers (z.B. Mails), die ohne eigene Angabe gestartet werden
 */
public class RuntimeContext {

    /**
     * Der allgemeine Alarm-Manager der VM, der bei Fehlschlag die Wiederholungen einplant
     */
    public static ProgressListener current() {
        // Looked up on every call; nothing is cached here.
        return AlarmFactory.getDefaultManager();
    }
}
