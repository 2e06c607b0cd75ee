package de.cyvelix.util.transport.repeat;

import de.cyvelix.util.cron.CronEvent;
import de.cyvelix.util.cron.CronJob;
import de.cyvelix.util.cron.CronScheduler;

import java.io.File;

/**
 * Cron job that resumes one serialized transfer at the given attempt counter; exceptions are only
 * printed so the scheduler keeps running.
 */
public class RetryTask implements CronJob {

    private File file;
    private CronScheduler cron;
    private TransferConfig daoConfig;
    private int counter;

    public RetryTask(File file, CronScheduler cron, int counter, TransferConfig daoConfig) {
        this.file = file;
        this.cron = cron;
        this.counter = counter;
        this.daoConfig = daoConfig;
    }

    @Override
    public void run(CronEvent cronEvent) {
        try {
            TransferResumer.resumeTransfer(file.getAbsolutePath(), cron, counter, daoConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
