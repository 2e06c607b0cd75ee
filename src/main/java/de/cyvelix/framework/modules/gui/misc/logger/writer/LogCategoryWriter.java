package de.cyvelix.framework.modules.gui.misc.logger.writer;

import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the output of external tools to a log channel, see {@link CategoryLogger}.
 */
public class LogCategoryWriter extends CategoryLogger {

    public LogCategoryWriter(LogCategory category) {
        super(category);
    }
}
