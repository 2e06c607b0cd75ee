/*
 * Holds one named command and its next due time; hour, minute and second values make it repeat at
 * that interval, while a date makes it run once. When due, execute starts the command on a new
 * ExecutionResult, then reschedules it or marks it expired for the scheduler to drop.
 */
package de.cyvelix.framework.modules.gui.misc.cronjob;

import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;

import java.util.Date;

public class CronjobTask {

    private String name;
    private long interval = -1;
    /**
     * Starting at creation time makes an interval task due on the first check.
     */
    private long nextRunTime = System.currentTimeMillis();
    private Runnable command;

    public CronjobTask(String name, Runnable command, int uhrzeitStd, int uhrzeitMin, int uhrzeitSec) {
        this.name = name;
        this.command = command;
        setInterval(uhrzeitStd, uhrzeitMin, uhrzeitSec);
    }

    public CronjobTask(String name, Runnable command, Date execDate) {
        this.name = name;
        this.command = command;
        nextRunTime = execDate.getTime();
    }

    public void setInterval(int stunden, int minuten, int sekunden) {
        // Example: 1 h, 30 min, 0 s gives 5,400,000 ms.
        interval = sekunden * 1000 + minuten * 60 * 1000 + stunden * 60 * 60 * 1000;
    }

    public void execute() {
        long time = System.currentTimeMillis();
        if (time >= nextRunTime) {
            new ExecutionResult("CronjobTask " + name, 1, command).start();
            if (interval == -1) {
                nextRunTime = -1; // Ausführung erledigt; Task löschen
            } else {
                nextRunTime = time + interval;
            }
        }
    }

    public boolean isExpired() {
        return nextRunTime == -1;
    }

    public String getName() {
        return name;
    }

}
