package de.cyvelix.framework.modules.gui.misc.monitor.directory;

import de.cyvelix.util.file.DWFile;

import java.util.List;

/**
 * Instanz die beim Auftreten eines Ereignisses im Dateisystem erzeugt wird
 */
public class DirectoryEvent {

    private DWFile directory;

    /**
     * Liste der betroffenen Dateien
     */
    private List<DWFile> files;

    /**
     * The list is stored as given. All listeners of one notification share it.
     */
    public DirectoryEvent(DWFile directory, List<DWFile> files) {
        this.directory = directory;
        this.files = files;
    }

    public DWFile getDirectory() {
        return directory;
    }

    public List<DWFile> getFiles() {
        return files;
    }
}
