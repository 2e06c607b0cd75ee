package de.cyvelix.framework.modules.gui.files;

import java.io.File;

/**
 * Klasse, welche abstrakt die Grundverwaltung einer Datei definiert
 */
public abstract class FileHolder {

    /**
     * The file this holder manages; it may be null.
     */
    protected File file;

    public FileHolder(File file) throws FileLoadException {
        this.file = file;
    }
}
