package de.cyvelix.util.cron;

import de.cyvelix.util.transport.repeat.RetryTask;
import de.cyvelix.util.transport.repeat.TransferConfig;

import java.io.File;

/**
 * Erstellt die Aufträge zum Wiederholen gespeicherter Transfers
 */
public class CronJobFactory {

    /**
     * Auftrag, der den in <code>file</code> gespeicherten Transfer beim Versuch Nummer <code>counter</code> wieder aufnimmt
     *
     * @throws CronException wenn die Transferdatei fehlt
     */
    public static CronJob create(File file, CronScheduler cron, int counter, TransferConfig config) throws CronException {
        if ((file == null) || !file.isFile()) {
            throw new CronException("Transfer file not found: " + file);
        }
        return new RetryTask(file, cron, counter, config);
    }
}
