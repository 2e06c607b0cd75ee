package de.cyvelix.framework.modules.gui.misc.logger.writer;

import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the messages of a database connection pool to a log channel, see {@link CategoryLogger}.
 */
public class CategoryLogWriter extends CategoryLogger {

    public CategoryLogWriter(LogCategory category) {
        super(category);
    }
}
