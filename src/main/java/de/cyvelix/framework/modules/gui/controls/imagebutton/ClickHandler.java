/*
 * Callback interface invoked with the ControlEvent of a mouse click.
 */
package de.cyvelix.framework.modules.gui.controls.imagebutton;

import de.cyvelix.framework.modules.gui.event.ControlEvent;

public interface ClickHandler {

    public void handle(ControlEvent c);

}
