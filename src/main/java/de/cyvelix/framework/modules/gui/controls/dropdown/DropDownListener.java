package de.cyvelix.framework.modules.gui.controls.dropdown;

import de.cyvelix.framework.modules.gui.event.ControlEvent;

/**
 * Listener für Klicks auf einen {@link DropDownButton}
 */
public interface DropDownListener {

    /**
     * Der {@link DropDownButton} wurde geklickt
     *
     * @param event das auslösende Event
     */
    public void onDropDownClicked(ControlEvent event);
}
