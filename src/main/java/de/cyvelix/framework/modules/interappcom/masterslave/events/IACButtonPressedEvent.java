package de.cyvelix.framework.modules.interappcom.masterslave.events;

import de.cyvelix.framework.modules.interappcom.SimpleClusterEvent;
import de.cyvelix.framework.modules.interappcom.masterslave.transferobjects.SlaveActionDTO;

/**
 * Event, das an andere Cluster signalisiert, dass auf einem Slave ein Button gedrückt wurde.
 */
public class IACButtonPressedEvent extends SimpleClusterEvent {

    /**
     * Listener für {@link IACButtonPressedEvent}.
     */
    public interface ButtonPressedListener {

        /**
         * Wird aufgerufen, wenn auf einem Slave ein Button gedrückt wurde.
         */
        void buttonPressed(SlaveActionDTO slaveActionDTO);
    }

    /**
     * Package-private, so classes in this package can read and set the payload directly; it stays
     * null when the no-argument constructor is used and no setter follows.
     */
    SlaveActionDTO slaveActionDTO;

    /**
     * No-argument constructor, kept so the event can be created empty and filled through the
     * setter.
     */
    public IACButtonPressedEvent() {
    }

    public IACButtonPressedEvent(SlaveActionDTO slaveActionDTO) {
        this.slaveActionDTO = slaveActionDTO;
    }

    public SlaveActionDTO getSlaveActionDTO() {
        return slaveActionDTO;
    }

    public void setSlaveActionDTO(SlaveActionDTO slaveActionDTO) {
        this.slaveActionDTO = slaveActionDTO;
    }
}
