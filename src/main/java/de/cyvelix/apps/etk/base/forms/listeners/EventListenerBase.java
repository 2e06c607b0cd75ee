/*
 * Base for listeners that attach themselves to a BaseForm through apply and carry a set of event
 * listener options. The options are fixed at construction, and the no-argument constructor uses
 * EventListenerOptions.ASYNCHRONOUS. getListenerOptions returns the same set that was passed to
 * the constructor.
 */
package de.cyvelix.apps.etk.base.forms.listeners;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;

import java.util.EnumSet;

/**
 * Allgemeine Basisklasse der EventListener in {@link de.cyvelix.apps.etk.base.forms.BaseForm}.
 */
public abstract class EventListenerBase {

    private EnumSet<EventListenerOptions> listenerOptions;

    public EventListenerBase() {
        this(EventListenerOptions.ASYNCHRONOUS);
    }

    public EventListenerBase(EnumSet<EventListenerOptions> listenerOptions) {
        this.listenerOptions = listenerOptions;
    }

    abstract public void apply(BaseForm baseForm);

    public EnumSet<EventListenerOptions> getListenerOptions() {
        return listenerOptions;
    }

}
