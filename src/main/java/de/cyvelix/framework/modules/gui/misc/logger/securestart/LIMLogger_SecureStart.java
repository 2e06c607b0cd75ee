package de.cyvelix.framework.modules.gui.misc.logger.securestart;

import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the messages of the secure start check to a log channel, see {@link CategoryLogger}.
 */
public class LIMLogger_SecureStart extends CategoryLogger {

    public LIMLogger_SecureStart(LogCategory category) {
        super(category);
    }
}
