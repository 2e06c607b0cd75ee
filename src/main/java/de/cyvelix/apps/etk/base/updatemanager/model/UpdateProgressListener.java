package de.cyvelix.apps.etk.base.updatemanager.model;

/**
 * Listener Interface für den Fortschritt einer Operation
 */
public interface UpdateProgressListener {

    /**
     * Zum Melden des Fortschritts
     */
    void reportProgress(UpdateProgressInfo info);
}
