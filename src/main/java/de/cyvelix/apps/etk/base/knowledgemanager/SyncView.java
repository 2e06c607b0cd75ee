/*
 * Callbacks through which ServiceBulletinSync shows messages and progress, obtains its downloader
 * and reports both final results.
 */
package de.cyvelix.apps.etk.base.knowledgemanager;

import de.cyvelix.framework.modules.gui.misc.downloader.ProgressListener2;

public interface SyncView {
    void showMessage(String s);

    ProgressListener2 getDownloader();

    void updateProgress();

    void showResult(UploadNotesResult uploadNotesResult, ImportServiceBulletinsResult importServiceBulletinsResult);
}
