/*
 * Polls a set of files on a background thread and tells registered listeners when a file appears,
 * changes or disappears. watch() maps each file's absolute path to a MonitoredFileEntry, which
 * holds a MonitoredFile and its listeners; files may be added before or after start(). start()
 * runs a loop that checks every entry, then sleeps delayMillis, until running is cleared or the
 * sleep is interrupted. stop() and any later start() cancel the earlier thread and wait for it.
 * Listener callbacks run on the monitor thread.
 */
package de.cyvelix.framework.modules.gui.misc.monitor.file;

import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class FileMonitor {

    /**
     * Keyed by absolute path, so two DWFile objects for the same path share one entry; no method
     * here removes an entry.
     */
    private final Hashtable<String, MonitoredFileEntry> entries;

    private ExecutionResult monitorThread;
    private boolean running;

    private int delayMillis;


    public FileMonitor() {
        // The default poll interval is 10000 ms, so ten seconds pass between checks.
        this(10000);
    }

    public FileMonitor(int delayMillis) {
        this.delayMillis = delayMillis;
        this.entries = new Hashtable<>(0);
    }

    public void start() {
        // Stops any earlier monitor thread and waits for it before creating the new one, so a
        // restart does not leave the old loop polling.
        stopThread();
        monitorThread = new ExecutionResult("File Monitor", 1, new Runnable() {
            @Override
            public void run() {
                log("Start file monitoring...(" + isRunning() + ")");
                // isRunning() also clears running when this thread has been interrupted, so an
                // interrupt ends the loop at the start of the next pass.
                while (isRunning()) {
                    log("Continue file monitoring ...");
                    synchronized (this) {
                        Enumeration<String> keys = entries.keys();
                        while (keys.hasMoreElements()) {
                            MonitoredFileEntry entry = entries.get(keys.nextElement());
                            if (!entry.hasListeners()) {
                            }
                            entry.check();
                        }
                    }

                    log("Delaying file monitoring ... (" + delayMillis + ")");
                    // Abbruch, wenn das Warten unterbrochen wurde
                    if (ThreadUtils.sleep(delayMillis)) {
                        running = false;
                        return;
                    }
                }
            }
        });
        // Set before the thread starts, because stopThread() has just cleared it and the loop
        // would otherwise exit on its first isRunning() check.
        running = true;
        monitorThread.start();
    }

    public void stop() {
        stopThread();
    }

    public boolean isRunning() {
        if (Thread.currentThread().isInterrupted()) {
            running = false;
        }
        return running;
    }

    /**
     * Adding a listener for a path that is already watched reuses its entry, and the same listener
     * is added only once.
     */
    public synchronized void watch(DWFile file, FileMonitorListener fileMonitorListener) {
        MonitoredFileEntry entry = entries.get(file.getAbsolutePath());
        if (entry == null) {
            entry = new MonitoredFileEntry(file);
            entries.put(file.getAbsolutePath(), entry);
        }
        entry.addListener(fileMonitorListener);
    }

    private void stopThread() {
        running = false;
        // Repeats cancel and wait until the thread reports it has stopped; with no thread started
        // yet, this only clears running.
        while (monitorThread != null && monitorThread.isRunning()) {
            monitorThread.cancel();
            monitorThread.waitFor();
        }
    }

    private void log(String string) {
    }

    private class MonitoredFileEntry {

        private MonitoredFile monitoredFile;
        private final List<FileMonitorListener> listeners;

        MonitoredFileEntry(DWFile file) {
            this.monitoredFile = new MonitoredFile(file);
            this.listeners = new ArrayList<>();
        }

        private boolean hasListeners() {
            synchronized (this) {
                return (listeners.size() > 0);
            }
        }

        private void addListener(FileMonitorListener fileMonitorListener) {
            synchronized (this) {
                if (!listeners.contains(fileMonitorListener)) {
                    listeners.add(fileMonitorListener);
                }
            }
        }

        private void check() {
            MonitoredFile.FileStatus status = monitoredFile.checkStatus();
            if (status == MonitoredFile.FileStatus.Created)
                notifyCreated();
            else if (status == MonitoredFile.FileStatus.Changed)
                notifyChanged();
            else if (status == MonitoredFile.FileStatus.Deleted)
                notifyDeleted();
            else if (status == MonitoredFile.FileStatus.UnChanged) {
            }
        }

        /**
         * Listeners are called while holding the entry's lock, which addListener also takes, so a
         * registration from another thread waits until the round of notifications ends.
         */
        private void notifyCreated() {
            synchronized (this) {
                for (FileMonitorListener listener : listeners) {
                    listener.onCreated(monitoredFile.getFile());
                }
            }
        }

        private void notifyChanged() {
            synchronized (this) {
                for (FileMonitorListener listener : listeners) {
                    listener.onChanged(monitoredFile.getFile());
                }
            }
        }

        private void notifyDeleted() {
            synchronized (this) {
                for (FileMonitorListener listener : listeners) {
                    listener.onDeleted(monitoredFile.getFile());
                }
            }
        }
    }
}
