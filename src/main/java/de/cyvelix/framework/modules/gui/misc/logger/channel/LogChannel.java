package de.cyvelix.framework.modules.gui.misc.logger.channel;

import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the messages of a database connection or transfer to a log channel, see {@link CategoryLogger}.
 */
public class LogChannel extends CategoryLogger {

    public LogChannel(LogCategory category) {
        // Adds nothing to CategoryLogger; the messages go to the channel given here.
        super(category);
    }
}
