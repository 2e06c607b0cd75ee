/*
 * Callback for incoming inter-app messages, attached through InterAppComUtil.addHandler.
 */
package de.cyvelix.framework.modules.interappcom;

import de.cyvelix.framework.modules.interappcom.transferobjects.InterAppComMessageDTO;

public interface MessageListener {
    void handle(InterAppComMessageDTO message);
}
