package de.cyvelix.util.scheduler;

import de.cyvelix.util.cron.CronException;
import de.cyvelix.util.cron.CronJob;
import de.cyvelix.util.cron.CronJobFactory;
import de.cyvelix.util.transport.repeat.TransferConfig;

import java.io.File;

/**
 * Erzeugt Scheduler und deren Aufträge für wiederholte Transfers
 */
public class Schedulers {

    /**
     * Neuer, eigener Scheduler
     */
    public static Scheduler getScheduler() {
        return new Scheduler();
    }

    /**
     * Auftrag, der den in <code>file</code> gespeicherten Transfer wieder aufnimmt
     */
    public static CronJob createTransferJob(File file, Scheduler scheduler, int counter, TransferConfig config) throws SchedulerException {
        try {
            return CronJobFactory.create(file, scheduler, counter, config);
        } catch (CronException e) {
            throw new SchedulerException(e.getMessage(), e);
        }
    }
}
