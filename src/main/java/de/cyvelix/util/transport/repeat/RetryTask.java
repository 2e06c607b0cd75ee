/*
 * Alarm target that, when its alarm fires, rebuilds and reruns a queued transfer from its serial
 * file through TransferResumer, passing on the cron, retry counter and config it was built with.
 */
package de.cyvelix.util.transport.repeat;

import de.cyvelix.util.alarm.AlarmEntry;
import de.cyvelix.util.alarm.AlarmTarget;
import de.cyvelix.util.progress.ProgressListener;

import java.io.File;

public class RetryTask implements AlarmTarget {

    private File file;
    private ProgressListener cron;
    private TransferConfig daoConfig;
    private int counter;

    public RetryTask(File file, ProgressListener cron, int counter, TransferConfig daoConfig) {
        this.file = file;
        this.cron = cron;
        this.counter = counter;
        this.daoConfig = daoConfig;
    }

    @Override
    public void onAlarm(AlarmEntry alarm) {
        try {
            // Any exception, including a disabled-retry check in initCron, is printed and
            // swallowed, so onAlarm itself never throws.
            TransferResumer.resumeTransfer(file.getAbsolutePath(), cron, counter, daoConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
