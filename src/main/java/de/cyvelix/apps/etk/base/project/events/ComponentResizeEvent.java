/*
 * Bundles a control event with a width and a height given at construction. It implicitly calls the
 * base event's no-argument constructor rather than one taking a sender.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.framework.modules.gui.event.ControlEvent;

public class ComponentResizeEvent extends EtkEvent {

    private ControlEvent component;
    private int width;
    private int height;

    public ComponentResizeEvent(ControlEvent pComponent, int pWidth, int pHeight) {
        component = pComponent;
        width = pWidth;
        height = pHeight;
    }

}
