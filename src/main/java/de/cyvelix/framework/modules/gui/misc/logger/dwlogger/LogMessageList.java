package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

import java.util.ArrayList;

/**
 * Messages (texts or "!!" translation keys) collected while data is checked, e.g. the reasons why header values
 * were rejected; see {@link MessageLog#addMessages(LogMessageList)}.
 */
public class LogMessageList extends ArrayList<String> {

    /**
     * Declared explicitly because ArrayList is Serializable; this class adds no fields.
     */
    private static final long serialVersionUID = 1L;
}
