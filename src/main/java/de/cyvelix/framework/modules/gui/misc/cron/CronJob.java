package de.cyvelix.framework.modules.gui.misc.cron;

import de.cyvelix.framework.modules.gui.misc.cronjob.CronjobTask;

/**
 * A job the scheduler runs repeatedly, see {@link CronjobTask}.
 */
public class CronJob extends CronjobTask {

    /**
     * @param name       name of the job; a job with the same name replaces it
     * @param command    what the job does
     * @param uhrzeitStd hours of the interval between two runs
     * @param uhrzeitMin minutes of the interval
     * @param uhrzeitSec seconds of the interval
     */
    public CronJob(String name, Runnable command, int uhrzeitStd, int uhrzeitMin, int uhrzeitSec) {
        // Passes everything unchanged to CronjobTask; e.g. 1, 30, 0 means an interval of one hour
        // and thirty minutes.
        super(name, command, uhrzeitStd, uhrzeitMin, uhrzeitSec);
    }
}
