package de.cyvelix.framework.modules.gui.misc.logger.handler;

import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the messages of a mail transfer to a log channel, see {@link CategoryLogger}.
 */
public class LoggerMessageHandler extends CategoryLogger {

    public LoggerMessageHandler(LogCategory category) {
        super(category);
    }
}
