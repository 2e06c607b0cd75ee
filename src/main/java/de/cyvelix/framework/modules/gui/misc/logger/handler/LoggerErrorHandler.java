package de.cyvelix.framework.modules.gui.misc.logger.handler;

import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the errors of XML parsing to a log channel, see {@link CategoryLogger}.
 */
public class LoggerErrorHandler extends CategoryLogger {

    public LoggerErrorHandler(LogCategory category) {
        super(category);
    }
}
