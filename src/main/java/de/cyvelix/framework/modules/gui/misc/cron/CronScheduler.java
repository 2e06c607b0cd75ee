package de.cyvelix.framework.modules.gui.misc.cron;

import de.cyvelix.framework.modules.gui.misc.cronjob.CronjobScheduler;

/**
 * Name under which callers reach the scheduler of the framework's timed jobs: {@code CronScheduler.getInstance()} is
 * {@link CronjobScheduler#getInstance()}. No instance of this class is created.
 */
public final class CronScheduler extends CronjobScheduler {

    /**
     * The private constructor means no instance exists; callers use the inherited static
     * getInstance.
     */
    private CronScheduler() {
    }
}
