package de.cyvelix.framework.modules.gui.misc.logger.adapter;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Hands the messages of the request security checks to a log channel, see {@link CategoryLogger}.
 */
public class SecurityLogger extends CategoryLogger {

    public SecurityLogger(LogCategory category) {
        // Adds nothing; the channel and all behaviour come from CategoryLogger.
        super(category);
    }
}
