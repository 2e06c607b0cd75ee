/*
 * Cluster event that carries a SlaveButtonListDTO. The no-argument constructor leaves the list
 * null until setButtonListDTO is called, so a receiver can get a null payload.
 */
package de.cyvelix.framework.modules.interappcom.masterslave.events;

import de.cyvelix.framework.modules.interappcom.SimpleClusterEvent;
import de.cyvelix.framework.modules.interappcom.masterslave.transferobjects.SlaveButtonListDTO;

public class IACCreateButtonsEvent extends SimpleClusterEvent {

    /**
     * Package-private, so classes in this package can read or write it without the accessors.
     */
    SlaveButtonListDTO buttonListDTO;

    public IACCreateButtonsEvent() {
    }

    public IACCreateButtonsEvent(SlaveButtonListDTO buttonListDTO) {
        this.buttonListDTO = buttonListDTO;
    }

    public SlaveButtonListDTO getButtonListDTO() {
        return buttonListDTO;
    }

    public void setButtonListDTO(SlaveButtonListDTO buttonListDTO) {
        this.buttonListDTO = buttonListDTO;
    }
}
