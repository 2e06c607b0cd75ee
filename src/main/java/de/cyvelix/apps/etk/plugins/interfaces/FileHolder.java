package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.util.file.DWFile;

/**
 * Holds an optional file; check hasFile before using getFile.
 */
public interface FileHolder {

    /**
     * Returns if the holder currently has a file.
     *
     * @return
     */
    boolean hasFile();

    /**
     * Returns the file for this holder.
     *
     * @return
     */
    DWFile getFile();

}
