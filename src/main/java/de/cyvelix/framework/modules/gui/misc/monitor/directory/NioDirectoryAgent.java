/*
 * Extends the directory agent with the java.nio watch keys registered for its directory and the
 * absolute path they watch. The monitor uses the keys to route a signalled key to this agent and
 * the path to resolve event file names. The constructor marks the agent as a Java 7 agent, which
 * is how the monitor picks it out.
 */
package de.cyvelix.framework.modules.gui.misc.monitor.directory;

import de.cyvelix.util.file.DWFile;

import java.nio.file.Path;
import java.nio.file.WatchKey;
import java.util.HashSet;
import java.util.Set;

public class NioDirectoryAgent extends DirectoryAgent {

    private Set<WatchKey> watchKeys;

    private Path watchPath;

    public NioDirectoryAgent(DWFile directory, DirectoryListener l, DirectoryEntryType... directoryEntryType) {
        super(directory, l, directoryEntryType);
        this.agentType = AgentType.JAVA7_AGENT;
    }

    public Path getWatchPath() {
        return watchPath;
    }

    public void setWatchPath(Path watchPath) {
        this.watchPath = watchPath;
    }

    /**
     * The set is created on first use; a duplicate key is only logged, and the result is true in
     * every case.
     */
    public boolean addWatchKey(WatchKey key) {
        if (watchKeys == null) watchKeys = new HashSet<WatchKey>();

        synchronized (this) {
            if (!watchKeys.contains(key)) watchKeys.add(key);
            else logDebug("WatchKey already exists.");
        }
        return true;
    }

    public void removeWatchKey(WatchKey key) {
        if (watchKeys == null) return;
        synchronized (this) { if (watchKeys.contains(key)) watchKeys.remove(key); }
    }

    /**
     * Returns null until the first key has been added.
     */
    public Set<WatchKey> getWatchKeys() {
        return watchKeys;
    }

    public boolean containsWatchKey(WatchKey key) {
        if (watchKeys == null || watchKeys.isEmpty()) return false;
        return watchKeys.contains(key);
    }
}
