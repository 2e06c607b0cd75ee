package de.cyvelix.framework.modules.gui.misc.logger.channel;

import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the messages of a mail transfer to a log channel, see {@link CategoryLogger}.
 */
public class CategoryLogChannel extends CategoryLogger {

    public CategoryLogChannel(LogCategory category) {
        // Adds nothing to CategoryLogger; the messages go to the channel given here.
        super(category);
    }
}
