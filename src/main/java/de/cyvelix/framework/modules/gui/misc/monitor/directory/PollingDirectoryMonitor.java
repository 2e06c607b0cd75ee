package de.cyvelix.framework.modules.gui.misc.monitor.directory;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.monitor.file.MonitoredFile;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.threads.BackgroundWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Polling-DirectoryMonitor, welche in einem bestimmten Intervall das Dateisystem beobachtet
 */
public class PollingDirectoryMonitor extends DirectoryMonitor {

    /**
     * Zeitliche Verzögerung des initialen Monitoringstarts in Millisekunden
     */
    private long initialDelay;

    /**
     * Intervall, in welchem aktive Agenten ihre Arbeit verrichten.
     */
    private long interval;

    private boolean includeDirectories = false;

    /**
     * Erzeugt einen Polling-DirectoryMonitor
     *
     * @param initialDelay     initialle Zeitverzögerung in Millisekunden
     * @param interval         Intervalspanne in welcher die arbeit ausgeführt wird
     * @param watchDirectories ob auch Verzeichnisse beobachtet werden
     */
    public PollingDirectoryMonitor(long initialDelay, long interval, boolean watchDirectories) {
        super("Polling Directory Monitor");

        this.initialDelay = initialDelay;
        this.interval = interval;
        this.includeDirectories = watchDirectories;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Nichts machen: Beim Polling nicht notwendig
     */
    @Override
    protected boolean doStart() {
        // No setup is needed; each pass reads the directories anew.
        return true;
    }

    @Override
    protected Runnable createMonitorTask() {
        return new Runnable() {

            @Override
            public void run() {
                // Acquire aplication instance to ensure that application has not already been closed, which would result in error
                AbstractApplication currentApplication = AbstractApplication.getCurrentApplication();
                if (currentApplication == null) {
                    // Without an application the task marks the monitor stopped and does nothing
                    // else.
                    stopped = true;
                    return;
                }
                if (BackgroundWorker.sleep(initialDelay) || !currentApplication.isStarted()) {
                    return;
                }

                // Monitor-Loop
                while (running && currentApplication.isStarted()) {
                    for (DirectoryAgent agent : agents.values()) {
                        if (!isPollingAgent(agent)) continue;

                        // monitoredFiles starts empty, so the first pass reports every existing
                        // file as CREATE.
                        List<DWFile> files = listFiles(agent);

                        // Eine Changemap, in der alle Änderungen zur späteren Benachrichtigung gesammelt werden
                        Map<DirectoryEntryType, List<DWFile>> changeMap = new HashMap<DirectoryEntryType, List<DWFile>>();

                        Map<String, MonitoredFile> monitoredFiles = agent.getMonitoredFiles();
                        // Copy of the known paths. Any path not seen in this listing stays in the
                        // copy and is reported as DELETE.
                        Map<String, MonitoredFile> deletedFiles = new HashMap<String, MonitoredFile>(monitoredFiles);
                        DirectoryEntryType entryType;
                        for (Iterator<DWFile> iterator = files.iterator(); iterator.hasNext(); ) {
                            DWFile file = iterator.next();

                            // Verzeichnisse werden nur behandelt, wenn sie eingeschlossen sind
                            if (!includeDirectories && file.isDirectory()) {
                                // Removes the entry only from this pass's listing.
                                iterator.remove();
                                continue;
                            }

                            // Prüfen ob die Datei vielleicht ausgeschlossen ist, wenn das der Fall ist dann beachte ich sie NICHT
                            if (isExcluded(file)) {
                                iterator.remove();
                                continue;
                            }
                            MonitoredFile mFile = monitoredFiles.get(file.getAbsolutePath());
                            entryType = null;
                            // An unknown path counts as a new file.
                            if (mFile == null) {
                                mFile = new MonitoredFile(file);
                                monitoredFiles.put(file.getAbsolutePath(), mFile);
                                entryType = DirectoryEntryType.CREATE;
                            } else {
                                switch (mFile.checkStatus()) {
                                    case Changed:
                                        entryType = DirectoryEntryType.MODIFY;
                                        break;
                                    case Created:
                                        logDebug("An already created file was created again: " + mFile.getFile().getAbsolutePath());
                                        break;
                                    case UnChanged:
                                        // A file that is still present must not be reported as
                                        // deleted.
                                        deletedFiles.remove(file.getAbsolutePath());
                                        break;
                                }
                            }
                            if (entryType != null) {
                                deletedFiles.remove(file.getAbsolutePath());
                                addChange(changeMap, entryType, mFile);
                            }
                        }
                        // Nicht mehr vorhandene Dateien als gelöscht melden
                        if (deletedFiles.size() > 0) {
                            for (Iterator<MonitoredFile> iterator = deletedFiles.values().iterator(); iterator.hasNext(); ) {
                                MonitoredFile file = iterator.next();

                                addChange(changeMap, DirectoryEntryType.DELETE, file);
                                // Dropped from the known files, so a file that reappears is
                                // reported as CREATE again.
                                monitoredFiles.remove(file.getFile().getAbsolutePath());
                            }
                        }
                        // Einmal alle changes durchgehen und dann ein notify absetzen
                        for (Map.Entry<DirectoryEntryType, List<DWFile>> entry : changeMap.entrySet()) {
                            // One notification per entry type per agent and pass. For example, 2
                            // new files and 1 deleted file give one CREATE with 2 files and one
                            // DELETE with 1 file.
                            if (entry.getValue().size() > 0) agent.notifyListeners(entry.getKey(), entry.getValue());
                        }
                    }
                    // Sleeps once after all agents have been checked. A true result ends polling.
                    if (BackgroundWorker.sleep(interval)) break;
                }
                stopped = true;
            }
        };
    }

    protected List<DWFile> listFiles(DirectoryAgent agent) {
        // The agent's filter is applied while listing.
        return agent.getDirectory().listByName(agent.getFilter());
    }

    private boolean isPollingAgent(DirectoryAgent agent) {
        return agent.getAgentType() == DirectoryAgent.AgentType.NON_JAVA7_AGENT;
    }

    /**
     * Creates the list for an entry type on first use.
     */
    private synchronized void addChange(Map<DirectoryEntryType, List<DWFile>> changeMap, DirectoryEntryType entryType, MonitoredFile mFile) {
        List<DWFile> fList = changeMap.get(entryType);
        if (fList == null) fList = new ArrayList<DWFile>();
        fList.add(mFile.getFile());
        changeMap.put(entryType, fList);
    }

    /**
     * Tut nichts, muss aber da sein...
     */
    @Override
    protected void doStop() {
    }

    /**
     * Erzeugt eine neue Polling-DirectoryAgent - Instanz, passend zu diesem Dienst
     *
     * @param directory
     * @param listener
     * @param directoryEntryTypes
     * @return der neue Agent
     */
    @Override
    protected DirectoryAgent createAgent(DWFile directory, DirectoryListener listener, DirectoryEntryType... directoryEntryTypes) {
        return new DirectoryAgent(directory, listener, directoryEntryTypes);
    }
}
