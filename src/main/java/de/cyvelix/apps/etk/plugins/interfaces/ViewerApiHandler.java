package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Handles a call of the viewer API (licence "CD-Viewer-API") instead of a normal session start.
 */
public interface ViewerApiHandler {

    /**
     * Handles the viewer API call of the current session.
     *
     * @return true if the call was handled and the session start ends here
     */
    boolean handleViewerApi();

}
