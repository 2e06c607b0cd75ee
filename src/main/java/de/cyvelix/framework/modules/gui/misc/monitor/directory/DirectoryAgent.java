package de.cyvelix.framework.modules.gui.misc.monitor.directory;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.monitor.file.MonitoredFile;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.Utils;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Agent, der ein Verzeichnis beobachtet und seine Listener über Änderungen darin informiert.
 */
public class DirectoryAgent {

    /**
     * Each monitor handles only its own agent type: NioDirectoryMonitor skips every agent that is
     * not JAVA7_AGENT, and PollingDirectoryMonitor skips every agent that is not NON_JAVA7_AGENT.
     */
    enum AgentType {NON_JAVA7_AGENT, JAVA7_AGENT}

    /**
     * Alle Listener welcher über änderungen an diesen Verzeichnis informiert werden wollen<br>
     * Der Schlüssel wird mit dem {@link DirectoryEntryType} eines Listeners hinterlegt.<br>
     * Somit werden bei einem Ereignis nur die Listener benachrichtigt, die sich genau für dieses Ereignis interessieren.
     */
    private Map<DirectoryEntryType, List<DirectoryListener>> listenersByType;

    /**
     * Liste der Listener, welche keine {@link DirectoryEntryType} gesetzt haben.
     * Diese Liste ist unabhängig von den mit {@link DirectoryEntryType}-gesetzten-Listenern.
     * Denn, egal welches Event betriffen ist, diese Listener bekommen über JEDE Aktion im Verzeichnis Bescheid.
     */
    private List<DirectoryListener> singleListeners;

    /**
     * Das Verzeichnis, welches von diesem Agenten beobachtet werden soll.
     */
    private DWFile directory;

    /**
     * A filter, is implemented to limit the number of files loaded into and managed by this directoryAgent in this monitor.
     * If this attribute is not set then all files found will be added to the monitor
     */
    private FilenameFilter filter;

    /**
     * A reference to this directory having an alternative path
     */
    private DWFile altDirectory;

    /**
     * A reference to another directory which may be related to this directory
     */
    private DWFile otherDirectory;

    /**
     * Die beobachteten Dateien dieses Verzeichnisses, Schlüssel ist der absolute Pfad der Datei.
     * Wird durch die Polling-Methode initial gefüllt und bei jedem Durchlauf zum Vergleich benötigt.
     */
    private Map<String, MonitoredFile> monitoredFiles;

    /**
     * This constructor sets NON_JAVA7_AGENT, and subclasses overwrite it after super returns. Log
     * lines written from inside the constructor therefore still show NON_JAVA7_AGENT, even for a
     * NIO agent.
     */
    protected AgentType agentType;

    /**
     * With one or more entry types, the listener is registered once per type. With no types, or a
     * null array, it becomes a single listener that receives every event. A null listener without
     * types is only logged; with types it is still added to each type list.
     */
    public DirectoryAgent(DWFile directory, DirectoryListener l, DirectoryEntryType... directoryEntryType) {
        this.directory = directory;

        this.agentType = AgentType.NON_JAVA7_AGENT;

        // Only the polling monitor fills and compares this map. The key is the file's absolute
        // path.
        this.monitoredFiles = new HashMap<String, MonitoredFile>();

        if (directoryEntryType != null && directoryEntryType.length > 0) {
            for (DirectoryEntryType aDET : directoryEntryType) addListener(aDET, l);
        } else {
            if (l != null) {
                addSingleListener(l);
            } else logDebug("No valid Listener for DirectoryAgent.");
        }
    }

    public Map<String, MonitoredFile> getMonitoredFiles() {
        return monitoredFiles;
    }

    /**
     * A listener already registered for this type is ignored. The same listener may be registered
     * under several types, and it then gets one event per matching type.
     */
    public void addListener(DirectoryEntryType entryType, DirectoryListener listener) {
        if (listenersByType == null) listenersByType = new HashMap<DirectoryEntryType, List<DirectoryListener>>();

        synchronized (this) {
            List<DirectoryListener> listeners = listenersByType.get(entryType);
            if (listeners == null) listeners = new ArrayList<DirectoryListener>();

            if (!listeners.contains(listener)) {
                listeners.add(listener);
                logDebug("Listener for EntryType \"" + entryType.getAlias() + "\" on '" + Utils.getCanonicalPathOrAbsolute(directory) + "' added.");
            } else {
                logDebug("Listener for EntryType \"" + entryType.getAlias() + "\" already exists.");
            }
            // Stores a newly created list. For an existing list this put changes nothing.
            listenersByType.put(entryType, listeners);
        }
    }

    /**
     * Duplicates are ignored. Single listeners receive every notification, including NONE.
     */
    public void addSingleListener(DirectoryListener listener) {
        if (singleListeners == null) singleListeners = new ArrayList<DirectoryListener>();

        synchronized (this) {
            if (!singleListeners.contains(listener)) {
                singleListeners.add(listener);
                logDebug("Single listener on '" + Utils.getCanonicalPathOrAbsolute(directory) + "' added.");
            } else {
                logDebug("SingleListener already exists.");
            }
        }
    }

    public void setFilter(FilenameFilter filter) {
        this.filter = filter;
    }

    public DWFile getDirectory() {
        return directory;
    }

    public FilenameFilter getFilter() {
        return filter;
    }

    /**
     * Benachrichtigt alle Listener über die Änderungen in einem Verzeichnis
     *
     * @param entryType Ereignis, welches eingetreten ist
     * @param files     liste mit den geänderten/veränderten/neu hinzugefügten Dateien zum Ereignis entryType
     */
    public void notifyListeners(DirectoryEntryType entryType, List<DWFile> files) {
        // alle Listeners benachrichtigen , welches diesen EntryType gewünscht haben
        if (entryType != DirectoryEntryType.NONE && listenersByType != null && !listenersByType.isEmpty()) {
            // NONE never reaches typed listeners, only single listeners. Every listener gets its
            // own DirectoryEvent, but all of them share the same files list.
            List<DirectoryListener> listeners = listenersByType.get(entryType);
            if (listeners != null && !listeners.isEmpty()) {
                logNotification(files, listeners.size(), entryType);
                for (DirectoryListener l : listeners) l.fireEvent(new DirectoryEvent(directory, files));
            }
        }

        // alle Listeners benachrichtigen, die keinen EntryType gesetzt haben
        if (singleListeners != null && !singleListeners.isEmpty()) {
            // Single listeners are called after the typed ones. A listener registered both ways
            // therefore receives the same change twice.
            logNotification(files, singleListeners.size(), entryType);
            for (DirectoryListener l : singleListeners) l.fireEvent(new DirectoryEvent(directory, files));
        }
    }

    /**
     * Loggt das auslösen eines Ereignisses eines Listeners
     *
     * @param files     die betroffenen Dateien
     * @param size      Anzahl der benachrichtigten Listener
     * @param entryType
     */
    private void logNotification(List<DWFile> files, int size, DirectoryEntryType entryType) {
        // Uses the enum name, for example CREATE, not the alias.
        logDebug("Notify " + size + " '" + entryType.name() + "' singlelistener on directory '" + this.directory + "'");
        logAffectedFiles(files);
    }

    /**
     * Loggt die veränderten/neu hinzugefügben zu einem bestimmten Ereignissbetroffenen Dateien
     *
     * @param files
     */
    private void logAffectedFiles(List<DWFile> files) {
        StringBuilder sb = new StringBuilder();
        sb.append("Notify on affected files:");
        // files must not be null. Each path is written on its own tab-indented line.
        for (DWFile file : files) sb.append('\n').append('\t').append(Utils.getCanonicalPathOrAbsolute(file));
        logDebug(sb.toString());
    }

    /**
     * internes Logging zum debuggen der DirectoryAgents
     *
     * @param message
     */
    protected void logDebug(String message) {
        // The agent type in the prefix tells polling and NIO agents apart in the log.
        Logger2.log(LogCategory.FILE_MONITOR, LogType.DEBUG, "DirectoryAgent \"" + getAgentType() + "\" - " + message);
    }

    /**
     * Only stored and returned here. Nothing in these monitor classes reads it.
     */
    public DWFile getAltDirectory() {
        return altDirectory;
    }

    public void setAltDirectory(DWFile altDirectory) {
        this.altDirectory = altDirectory;
    }

    public DWFile getOtherDirectory() {
        return otherDirectory;
    }

    public void setOtherDirectory(DWFile otherDirectory) {
        this.otherDirectory = otherDirectory;
    }

    public AgentType getAgentType() {
        return agentType;
    }
}
