package de.cyvelix.apps.etk.base.updatemanager.model;

import de.cyvelix.framework.modules.gui.misc.MessageLogType;

/**
 * Interface zum Melden des aktuellen Fortschritts einer Operation
 */
public interface UpdateProgressHandler {

    /**
     * Berichtet den Fortschritt der Operation.
     */
    boolean onProgress(double position, double total, String message, MessageLogType type);

}
