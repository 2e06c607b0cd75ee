/*
 * Bundles the state of one sync session: client data, server info, file lists, the working flag
 * and file, the sync state, and the source and target file infos. Both constructors go through
 * init, which rebuilds all of these. The entries list is created once in the constructor and is
 * not touched by init.
 */
package de.cyvelix.apps.etk.ppsync.client;

import de.cyvelix.apps.etk.ppsync.base.SyncClientData;
import de.cyvelix.apps.etk.ppsync.base.SyncFileInfo;
import de.cyvelix.apps.etk.ppsync.base.SyncFileLists;
import de.cyvelix.apps.etk.ppsync.base.SyncProjectBase;
import de.cyvelix.apps.etk.ppsync.base.SyncServerInfo;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;

public class SyncSessionConfig {
    
    private SyncClientData clientData;
    private SyncServerInfo serverInfo;
    private SyncFileLists fileLists;
    private boolean isWorking;
    private DWFile workingFile;
    private SyncProjectBase syncState;
    private boolean ready;
    private SyncFileInfo sourceState;
    private SyncFileInfo targetState;
    private ArrayList<Object> entries;

    public SyncSessionConfig(String namePrefix) {
        this(namePrefix, false);
    }

    public SyncSessionConfig(String namePrefix, boolean defaultWorking) {
        this.entries = new ArrayList<>();
        init(namePrefix, defaultWorking);
    }

    /**
     * The first argument becomes the server name of the new SyncServerInfo. The session starts
     * ready, with no working file or sync state.
     */
    private void init(String logFilePath, boolean defaultWorking) {
        this.clientData = new SyncClientData();
        this.serverInfo = new SyncServerInfo(logFilePath);
        this.fileLists = new SyncFileLists();
        this.isWorking = defaultWorking;
        this.workingFile = null;
        this.syncState = null;
        this.ready = true;
        this.sourceState = new SyncFileInfo();
        this.targetState = new SyncFileInfo();
    }
    
}
