package de.cyvelix.framework.modules.gui.misc.logger.writer;

import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the messages of a database connection to a log channel, see {@link CategoryLogger}.
 */
public class LogWriter extends CategoryLogger {

    public LogWriter(LogCategory category) {
        super(category);
    }
}
