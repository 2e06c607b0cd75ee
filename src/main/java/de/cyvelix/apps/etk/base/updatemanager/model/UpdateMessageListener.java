/*
 * Receives update output: typed messages with a special flag, plain lines, and a titled waiting
 * state.
 */
package de.cyvelix.apps.etk.base.updatemanager.model;

import de.cyvelix.framework.modules.gui.misc.MessageLogType;

public interface UpdateMessageListener {

    void logMessage(String text, MessageLogType messageLogType, boolean special);

    void addLine(String text);

    void setWaiting(String title, boolean isWaiting);

}
