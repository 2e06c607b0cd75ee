package de.cyvelix.util.misc;

import de.cyvelix.util.alarm.AlarmFactory;
import de.cyvelix.util.progress.ProgressListener;

/**
 * Begleitung für Transfers (z.B. Mails), die ohne eigene Angabe gestartet werden
 */
public class DefaultContext {

    /**
     * Der allgemeine Alarm-Manager der VM, der bei Fehlschlag die Wiederholungen einplant
     */
    public static ProgressListener get() {
        // Fetched from AlarmFactory on every call; this class keeps no reference of its own.
        return AlarmFactory.getDefaultManager();
    }
}
