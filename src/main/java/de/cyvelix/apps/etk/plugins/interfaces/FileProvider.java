package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.util.file.DWFile;

/**
 * Supplies a file for export.
 */
public interface FileProvider {

    /**
     * Liefert eine Datei zur&uuml;ck.
     *
     * @return DWFile
     */
    DWFile getExportFile();
}
