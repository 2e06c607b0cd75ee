package de.cyvelix.apps.etk.base.knowledgemanager.sync;

import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;

import java.util.List;

/**
 * Callback, das nach Abschluss eines Downloads informiert wird
 */
public interface DownloadCallback {

    /**
     * Wird aufgerufen wenn der Download fertig ist
     *
     * @param settings Parameter zum Download
     */
    void finished(List<DownloadPlan.Setting> settings);
}
