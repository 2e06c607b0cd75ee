package de.cyvelix.framework.modules.gui.misc.logger.auth;

import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the messages of a transfer to a log channel, see {@link CategoryLogger}.
 */
public class CategoryAuthLogger extends CategoryLogger {

    public CategoryAuthLogger(LogCategory category) {
        // Adds nothing to CategoryLogger; the messages go to the channel given here.
        super(category);
    }
}
