/*
 * Callbacks for a watched file being created, changed or deleted.
 */
package de.cyvelix.framework.modules.gui.misc.monitor.file;

import de.cyvelix.util.file.DWFile;

public interface FileMonitorListener {

    void onCreated(DWFile file);

    void onChanged(DWFile file);

    void onDeleted(DWFile file);
}
