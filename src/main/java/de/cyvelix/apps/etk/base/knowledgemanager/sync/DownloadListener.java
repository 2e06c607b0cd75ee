/*
 * Callback receiving the single setting of a finished transfer, for example the manifest.
 */
package de.cyvelix.apps.etk.base.knowledgemanager.sync;

import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;

public interface DownloadListener {
    void downloadFinished(DownloadPlan.Setting setting);
}
