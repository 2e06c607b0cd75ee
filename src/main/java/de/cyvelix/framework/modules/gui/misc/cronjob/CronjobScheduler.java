/*
 * Runs registered tasks from one background loop that, about once a second, drops tasks reporting
 * themselves expired and asks each other task to execute, leaving the due-time check to the task.
 * getInstance builds the single scheduler and starts the loop on first call. addTask and
 * removeTask share the object lock with each pass, so the map never changes mid-iteration.
 */
package de.cyvelix.framework.modules.gui.misc.cronjob;

import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.util.misc.CharsetCodec;

import java.util.Hashtable;
import java.util.Iterator;

public class CronjobScheduler implements Runnable {

    private static CronjobScheduler instance;
    private ExecutionResult thread;

    /**
     * Keyed by task name, so adding a second task with the same name replaces the first.
     */
    private Hashtable<String, CronjobTask> tasks;

    protected CronjobScheduler() {
        tasks = new Hashtable<String, CronjobTask>();
        thread = new ExecutionResult("Cronjob Background", 1, this);
        thread.start();
    }

    public synchronized void addTask(CronjobTask task) {
        tasks.put(task.getName(), task);
    }

    /**
     * see {@link #addTask(CronjobTask)}
     */
    public void addCronjob(CronjobTask task) {
        addTask(task);
    }

    /**
     * see {@link #addTask(CronjobTask)}
     */
    public void addJob(CronjobTask task) {
        addTask(task);
    }

    @Override
    public void run() {
        while (!thread.isCancelled()) {
            synchronized (this) {
                Iterator<String> iterator = tasks.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    CronjobTask task = tasks.get(key);
                    if (task.isExpired()) {
                        // A one-shot task is removed on the pass after it ran, because execute
                        // only marks it expired when it fires.
                        iterator.remove();
                    } else {
                        task.execute();
                    }
                }
            }
            // wait roughly one second before the next check
            CharsetCodec.sleep(999L);
        }
    }

    public static synchronized CronjobScheduler getInstance() {
        if (instance == null) {
            instance = new CronjobScheduler();
        }
        return instance;
    }

    public synchronized void removeTask(String taskKey) {
        tasks.remove(taskKey);
    }

    public void shutdown() {
        if (instance != null) {
            thread.cancel();
        }
    }

}
