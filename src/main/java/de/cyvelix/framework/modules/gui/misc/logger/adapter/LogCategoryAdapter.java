package de.cyvelix.framework.modules.gui.misc.logger.adapter;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the messages of the XML handling to a log channel, see {@link CategoryLogger}.
 */
public class LogCategoryAdapter extends CategoryLogger {

    public LogCategoryAdapter(LogCategory category) {
        // Adds nothing; the channel and all behaviour come from CategoryLogger.
        super(category);
    }
}
