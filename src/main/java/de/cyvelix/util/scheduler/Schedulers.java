package de.cyvelix.util.scheduler;

import de.cyvelix.util.alarm.AlarmFactory;
import de.cyvelix.util.alarm.AlarmOptions;
import de.cyvelix.util.transport.repeat.TransferConfig;

import java.io.File;

/**
 * Liefert Scheduler und deren Aufträge für wiederholte Transfers
 */
public class Schedulers {

    /**
     * Scheduler über dem allgemeinen Alarm-Manager der VM
     */
    public static Scheduler getScheduler() {
        // Makes a new Scheduler on every call around whatever getDefaultManager returns. clear or
        // shutdown on it act on that manager, not on the wrapper alone.
        return new Scheduler(AlarmFactory.getDefaultManager());
    }

    /**
     * Auftrag, der den in <code>file</code> gespeicherten Transfer beim Versuch <code>counter</code> wieder aufnimmt
     */
    public static AlarmOptions createTransferJob(File file, Scheduler scheduler, int counter, TransferConfig config) {
        // The job is bound to the scheduler's manager, not to the scheduler itself.
        return AlarmFactory.createRepeat(file, scheduler.getManager(), counter, config);
    }
}
