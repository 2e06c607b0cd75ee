package de.cyvelix.apps.etk.base.forms.common.filter;

import de.cyvelix.framework.modules.gui.event.ControlEvent;

/**
 * Generische Klasse zum Behandeln von Events
 */
public abstract class EventHandler {

    /**
     * A single implementation serves both the toolbar button and the menu item built by
     * ToolbarBinder.createActionItem.
     */
    public abstract void handleEvent(ControlEvent border);

}
