package de.cyvelix.util.transfer;

import de.cyvelix.util.alarm.AlarmFactory;
import de.cyvelix.util.progress.ProgressListener;

/**
 * Begleitung für Transfers (z.B. Mails), die ohne eigene Angabe gestartet werden
 */
public class TransferOptions {

    /**
     * Der allgemeine Alarm-Manager der VM, der bei Fehlschlag die Wiederholungen einplant
     */
    public static ProgressListener getDefault() {
        // Every call hands back the manager from AlarmFactory; nothing is created or configured
        // here.
        return AlarmFactory.getDefaultManager();
    }
}
