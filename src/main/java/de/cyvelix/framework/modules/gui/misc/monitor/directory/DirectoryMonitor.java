package de.cyvelix.framework.modules.gui.misc.monitor.directory;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.threads.BackgroundWorker;

import java.io.FilenameFilter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstrakte Klasse für eine Implementierung für einen Verzeichnisüberwachungsmechanismus
 */
public abstract class DirectoryMonitor {

    /**
     * Keyed by absolute path. A concurrent map, because the monitor thread iterates over it while
     * getOrCreateAgent may add agents.
     */
    protected Map<String, DirectoryAgent> agents;
    /**
     * Written by start and stop, and read by the monitor thread and the watchdog thread.
     */
    protected volatile boolean running;
    private ExecutionResult monitorThread;
    private volatile ExecutionResult watchDogThread;
    /**
     * True until startMonitoring runs. Each monitor task sets it again when its loop ends, and
     * isActive depends on it.
     */
    protected boolean stopped = true;
    protected String monitorType = "Abstract Directory Monitor";

    public DirectoryMonitor(String monitorType) {
        if (monitorType != null) this.monitorType = monitorType;
        Logger2.log(LogCategory.FILE_MONITOR, LogType.DEBUG, "Created directory monitor " + "(type='" + monitorType + "')");
        agents = new ConcurrentHashMap<String, DirectoryAgent>();
    }

    /**
     * Hook for subclasses. By default nothing is excluded, and only the polling monitor consults
     * it.
     */
    protected boolean isExcluded(DWFile dwFile) {
        return false;
    }

    /**
     * Erzeugt für ein Verzeichnis einen Agent ( oder liefert ist der Agent schon vorhanden, den existierenden )
     * und fügt dann, dem Agent einen entsprechend typisierten Observer hinzu
     *
     * @param directory
     * @param filter           ein optionaler Filter, welcher festlegt, welche Datein innerhalb eines Verzeichnisses von Relevanz sind
     * @param l                Der Listener zu den Events
     * @param directoryEntries Filter für Events
     * @return den neu erzeugten oder den bereits vorhandenen Agenten
     */
    public DirectoryAgent getOrCreateAgent(DWFile directory, FilenameFilter filter, DirectoryListener l, DirectoryEntryType... directoryEntries) {
        // Lookup uses the absolute path, so two DWFile objects for the same path share one agent.
        DirectoryAgent agent = agents.get(directory.getAbsolutePath());
        if (agent == null) {
            agent = createAgent(directory, l, directoryEntries);
            // The NIO monitor registers agents with its watch service only in doStart, so an agent
            // added after start is watched only after the next start.
            agents.put(directory.getAbsolutePath(), agent);
        } else {
            // An existing agent gets the listener the same way its constructor would have added
            // it.
            if (directoryEntries != null && directoryEntries.length > 0) for (DirectoryEntryType det : directoryEntries) agent.addListener(det, l);
            else agent.addSingleListener(l);
        }
        // A null filter keeps the current one. The filter applies per directory, so the last
        // non-null filter wins for all listeners of that agent.
        if (filter != null) agent.setFilter(filter);
        return agent;
    }

    /**
     * Beobachtet das Verzeichnis; der Listener erhält alle Events, see {@link #getOrCreateAgent(DWFile, FilenameFilter, DirectoryListener, DirectoryEntryType...)}
     */
    public DirectoryAgent watch(DWFile directory, FilenameFilter filter, DirectoryListener l) {
        return getOrCreateAgent(directory, filter, l);
    }

    /**
     * Beendet die Beobachtung, see {@link #stopMonitoring()}
     */
    public void stop() {
        stopMonitoring();
    }

    /**
     * Beendet eine laufende Beobachtung, bevor die Beobachtung des Dateisystems neu gestartet wird
     */
    public synchronized void start() {
        // Stopping first closes the old watch service and cancels the old threads before new ones
        // are created.
        stopMonitoring();
        startMonitoring();
    }


    public synchronized void startMonitoring() {
        // Must be true before the monitor thread starts, because the task loops only while
        // running.
        running = true;
        boolean doStart = doStart();
        // Nur, wenn die Voraussetzungen zum starten des DirectoryMonitors erfüllt sind, wird dieser gestartet.
        if (doStart) {
            monitorThread = new ExecutionResult("DirectoryMonitor Monitor for " + monitorType, 5, createMonitorTask());
            monitorThread.start();
        } else {
            logError("Initialization failed. Could not start monitoring.");
        }
        // The watchdog starts even when doStart failed, so that it can retry.
        stopped = false;
        if (watchDogThread == null || !watchDogThread.isRunning()) startWatchDog();
    }

    public synchronized void stopMonitoring() {
        doStop();
        running = false;
        if (watchDogThread != null) watchDogThread.cancel();
        if (monitorThread != null) monitorThread.cancel();
    }

    /**
     * Loggt Texte in den Debug-Modus
     *
     * @param text
     */
    protected void logDebug(String text) {
        Logger2.log(LogCategory.FILE_MONITOR, LogType.DEBUG, "DirectoryMonitor - " + text);
    }

    /**
     * Protokolliert eine Fehlermeldung in dem Fehler log
     *
     * @param text Text, der geloggt werden soll.
     */
    protected void logError(String text) {
        Logger2.log(LogCategory.FILE_MONITOR, LogType.ERROR, "DirectoryMonitor Error - " + text);
    }

    public DirectoryAgent getAgent(String absolutePath) {
        return agents.get(absolutePath);
    }

    /**
     * Startet den WatchDog-Thread, welcher kontrolliert, ob die Überwachung beendet wurde, und sie dann
     * über "start" neu initialisiert (höchstens 10 Fehlversuche in Folge).
     */
    public synchronized void startWatchDog() {
        if (watchDogThread == null || !watchDogThread.isRunning()) {
            watchDogThread = new ExecutionResult(
                    "DirectoryMonitor WatchDogThread for " + monitorType, 5, new Runnable() {

                @Override
                public void run() {
                    boolean isAlive = true;
                    int failCounter = 0;
                    // The loop ends after 10 consecutive failed restarts, when running turns false
                    // before or after the 5 s sleep, when the sleep returns true, or when no
                    // started application exists.
                    while (failCounter < 10 && running && !BackgroundWorker.sleep(5 * 1000) && running &&
                            AbstractApplication.getCurrentApplication() != null && AbstractApplication.getCurrentApplication().isStarted()) {
                        if (!isActive()) {
                            if (isAlive) {
                                // Logs "stopped" only once per watchdog run.
                                isAlive = false;
                                logError("DirectoryMonitor stopped! Trying to initialize...");
                            }
                            start();
                            if (isActive()) {
                                logError("DirectoryMonitor initialized. Monitoring started again.");
                                // The counter resets on success, so the limit counts consecutive
                                // failures only.
                                failCounter = 0;
                            } else {
                                // Pre-increment: the first failure logs 9 attempts remaining, and
                                // the loop exits after the tenth.
                                logError(": Could not reinitialize DirectoryMonitor. Trying to initialize again in 5 seconds (" + (10 - ++failCounter) + " attempts remaining)...");
                            }
                        }
                    }
                    // Cleared so that a later startMonitoring creates a new watchdog.
                    watchDogThread = null;
                }
            });
            watchDogThread.start();
        }
    }

    /**
     * Liefert den gesetzten Monitortyp
     *
     * @return monitorType
     */
    public String getMonitorType() {
        return monitorType;
    }

    /**
     * Überwacht den Aktuellen Status eines DirMons
     *
     * @return isactive
     */
    protected boolean isActive() {
        // Active means not marked stopped and the monitor thread still running.
        return !stopped && monitorThread != null && monitorThread.isRunning();
    }

    /**
     * Innere Methode zum aktivieren des Dienstes
     *
     * @return Rückgabe über Success oder nicht
     */
    protected abstract boolean doStart();

    /**
     * Innere Methode zum deaktivieren des Dienstes
     */
    protected abstract void doStop();

    /**
     * Erzeugt den Monitor-Task, der im Monitor-Thread ausgeführt wird und die Events auslöst
     */
    protected abstract Runnable createMonitorTask();

    protected abstract DirectoryAgent createAgent(DWFile directory, DirectoryListener l, DirectoryEntryType... directoryEntryType);
}
