/*
 * Watches agent directories with the platform's java.nio WatchService and turns its events into
 * listener notifications. doStart creates a fresh service and registers each Java 7 agent's
 * directory. The monitor task then reports files already present as CREATE and blocks on the
 * service, routing each signalled key to the agent holding it. Agents are registered only in
 * doStart, so one added while running gets no events until start runs again.
 */
package de.cyvelix.framework.modules.gui.misc.monitor.directory;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Java 7 Implementierung des DirectoryMonitors
 */
public class NioDirectoryMonitor extends DirectoryMonitor {

    /**
     * Shared between doStart, doStop and the monitor thread; null before the first start and after
     * each stop.
     */
    private WatchService watchService;

    public NioDirectoryMonitor() {
        super("Java Directory Monitor");
    }

    @Override
    protected boolean doStart() {
        try {
            // An IOException from creating the service or registering a directory makes startup
            // fail, so no monitor thread is started.
            registerAgents();
            return true;
        } catch (IOException e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            return false;
        }
    }



    @Override
    protected Runnable createMonitorTask() {
        return new Runnable() {
            @Override
            public void run() {
                // Check for already existing files that are present in a directory
                if (running) {
                    // Each start reports the regular files already in a directory, after the
                    // agent's filter, as one CREATE event, so listeners see them again after a
                    // restart.
                    for (DirectoryAgent agent : agents.values()) {
                        if (!isNioAgent(agent)) continue;

                        final DWFile directory = agent.getDirectory();
                        final FilenameFilter filter = agent.getFilter();

                        List<DWFile> files = directory.listFiltered(new FileFilter() {

                            @Override
                            public boolean accept(File file) {
                                return file.isFile() && (filter == null || filter.accept(directory, file.getName()));
                            }
                        });

                        if (!files.isEmpty()) agent.notifyListeners(DirectoryEntryType.CREATE, files);
                    }
                }
                // Monitor-Loop
                while (running) {
                    try {
                        if (watchService != null) {
                            // Blocks until a registered directory is signalled; closing the
                            // service in doStop makes this throw ClosedWatchServiceException.
                            WatchKey key = watchService.take();
                            for (DirectoryAgent agent : agents.values()) {
                                if (!(isNioAgent(agent))) continue;

                                final NioDirectoryAgent nioAgent = (NioDirectoryAgent)agent;

                                // Events of a key are drained only in the agent that registered
                                // it.
                                if (nioAgent.containsWatchKey(key)) {
                                    for (WatchEvent<?> event : key.pollEvents()) {
                                        // The event kind is mapped to a DirectoryEntryType through the name of the kind.
                                        String eventName = event.kind().name();

                                        // Kinds map by name, e.g. ENTRY_MODIFY becomes MODIFY; a
                                        // kind with no matching alias yields null and is skipped.
                                        DirectoryEntryType entryType = DirectoryEntryType.fromAlias(eventName);

                                        // Continue with monitoring and do not stop.
                                        if (entryType == null) {
                                            logDebug("Unknown EntryType: " + eventName);
                                            continue;
                                        }
                                        // Overflow-Ereignisse werden ignoriert
                                        if (entryType == DirectoryEntryType.OVERFLOW) {
                                            // Overflow events are logged and dropped, so events
                                            // the service lost are not reported to listeners.
                                            logDebug("Overflow EntryType occured.");
                                            continue;
                                        }

                                        // The context is a name relative to the watched directory;
                                        // resolving it against the absolute watch path gives the
                                        // full path, e.g. /data/in and a.txt give /data/in/a.txt.
                                        @SuppressWarnings("unchecked")
                                        WatchEvent<Path> ev = (WatchEvent<Path>)event;
                                        // The filename is the context of the event.
                                        Path fileName = ev.context();
                                        // Der Watchpath ist immer der absolute Path des überwachten Verzeichnisses, somit kann dann der aktuelle fileName geprüft werden.
                                        Path path = nioAgent.getWatchPath().resolve(fileName);

                                        DWFile dir = nioAgent.getDirectory();
                                        final FilenameFilter filter = nioAgent.getFilter();

                                        // The filter sees the agent's directory and the bare file
                                        // name, as in the initial scan.
                                        if (filter != null && !filter.accept(dir, fileName.toString())) continue;

                                        // Each event goes out alone as a one-file list, so
                                        // repeated changes to a file cause repeated notifications.
                                        List<DWFile> files = new ArrayList<DWFile>();

                                        // Absoluten Path IMMER konvertieren in ein DWFile zwecks Vergleich im Dateisystem usw.
                                        files.add(DWFile.fromPath(path.toString()));

                                        nioAgent.notifyListeners(entryType, files);
                                    }
                                    // Reset lets the key be signalled again; false means the key
                                    // is no longer valid, so it is dropped.
                                    if (!key.reset()) {
                                        nioAgent.removeWatchKey(key);
                                        // This break leaves only the agent loop; the monitor loop
                                        // goes back to take.
                                        if (nioAgent.getWatchKeys().isEmpty()) {
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        // Interruption and closing only mark the monitor stopped; the loop
                        // continues while running is true, and a cleared service then ends it.
                        Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
                        stopped = true;
                    } catch (ClosedWatchServiceException cwse) {
                        logDebug("Received expected ClosedWatchServiceException after closing WatchService");
                        stopped = true;
                    }
                }
                // Setting stopped makes isActive false, so the base class watchdog can restart the
                // monitor.
                stopped = true;
            }
        };
    }

    @Override
    protected void doStop() {
        try {
            if (watchService != null) watchService.close();
        } catch (IOException e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
        } finally {
            // Clearing the field even when close fails makes the next start create a new service.
            watchService = null;
        }
    }

    private boolean registerAgents() throws IOException {
        // The field is set before registering, so a failure part way leaves a service with only
        // the agents registered so far.
        WatchService service = FileSystems.getDefault().newWatchService(); // The Java7 File watcher - Service!
        WatchEvent.Kind[] params = toWatchEventKinds(DirectoryEntryType.CREATE, DirectoryEntryType.DELETE, DirectoryEntryType.MODIFY, DirectoryEntryType.OVERFLOW);
        // Alle DirectoryAgentObjekte dem Watchservice hinzufügen
        watchService = service;
        for (Map.Entry<String, DirectoryAgent> entry : agents.entrySet()) {
            // Registration stops at the first agent that is not a Java 7 agent; agents after it in
            // the map's iteration order stay unregistered.
            if (!isNioAgent(entry.getValue())) return false;

            NioDirectoryAgent agent = (NioDirectoryAgent)entry.getValue();
            Path currentPath = Paths.get(agent.getDirectory().getAbsolutePath());
            // WatchKey und Watchpath werden dem Agenten mitgegeben, damit ihm die Ereignisse zugeordnet werden können
            WatchKey key = currentPath.register(service, params);
            // The key and absolute path let the monitor loop find this agent and resolve event
            // names.
            agent.addWatchKey(key);
            agent.setWatchPath(currentPath);
        }
        return true;
    }

    private boolean isNioAgent(DirectoryAgent agent) {
        return agent.getAgentType() == DirectoryAgent.AgentType.JAVA7_AGENT;
    }

    /**
     * Builds one kind per type in order; NONE has no kind, so (CREATE, NONE) gives [ENTRY_CREATE,
     * null] with one error logged.
     */
    public WatchEvent.Kind[] toWatchEventKinds(DirectoryEntryType... types) {
        WatchEvent.Kind[] kinds = new WatchEvent.Kind[types.length];
        int idx = 0;
        for (DirectoryEntryType type : types) {
            if (type.getWatchEventKind() == null) logError("Could not determine java.nio EntryEvent.");
            kinds[idx] = type.getWatchEventKind();
            idx++;
        }
        return kinds;
    }

    @Override
    protected DirectoryAgent createAgent(DWFile directory, DirectoryListener l, DirectoryEntryType... directoryEntryType) {
        return new NioDirectoryAgent(directory, l, directoryEntryType);
    }
}
