/*
 * Cluster event whose only payload is a slave session id string; the no-argument constructor
 * leaves that id null until setSlaveSessionId is called.
 */
package de.cyvelix.framework.modules.interappcom.masterslave.events;

import de.cyvelix.framework.modules.interappcom.SimpleClusterEvent;

public class IACNewSlaveSessionEvent extends SimpleClusterEvent {

    private String slaveSessionId;

    public IACNewSlaveSessionEvent() {
    }

    public IACNewSlaveSessionEvent(String slaveSessionId) {
        this.slaveSessionId = slaveSessionId;
    }

    public String getSlaveSessionId() {
        return slaveSessionId;
    }

    public void setSlaveSessionId(String slaveSessionId) {
        this.slaveSessionId = slaveSessionId;
    }
}
