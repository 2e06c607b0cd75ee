package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.util.file.DWFile;

/**
 * Interface for providing viewers.
 */
public interface ViewerProvider {
    /**
     * Create a new viewer for the given file id.
     *
     * @param id       file id
     * @param pageSize max. entries per page
     * @return viewer
     */
    ImageViewer createViewer(String id, int pageSize);

    /**
     * Import the given file with the given data.
     *
     * @param id       file id
     * @param fileData data to import
     * @return <tt>true</tt> if import was successful, <tt>false</tt> otherwise.
     */
    boolean importFile(String id, DWFile fileData);

    /**
     * Check whether the viewer is editable.
     *
     * @return <tt>true</tt> if editable, <tt>false</tt> otherwise.
     */
    boolean isEditable();
}
