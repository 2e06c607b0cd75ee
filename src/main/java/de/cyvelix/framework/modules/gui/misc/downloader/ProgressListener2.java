/*
 * Callback contract through which a transfer hands ProgressReport snapshots to a listener.
 */
package de.cyvelix.framework.modules.gui.misc.downloader;

public interface ProgressListener2 {

    public void reportProgress(ProgressReport progress);

}
