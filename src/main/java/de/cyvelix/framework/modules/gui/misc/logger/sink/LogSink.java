package de.cyvelix.framework.modules.gui.misc.logger.sink;

import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the messages of a database connection to a log channel, see {@link CategoryLogger}.
 */
public class LogSink extends CategoryLogger {

    public LogSink(LogCategory category) {
        super(category);
    }
}
