/*
 * Base class for listeners bound to one event type string: subclasses implement handleEvent for
 * their event class E. The option set given at construction decides isAsynchronous and
 * isPreventDefault.
 */
package de.cyvelix.framework.modules.gui.event;

import java.util.EnumSet;

public abstract class BaseEventListener<E extends ControlEvent> {

    private String type;
    private EnumSet<EventListenerOptions> options;

    /**
     * Uses the ASYNCHRONOUS option set, so isAsynchronous returns true and isPreventDefault
     * returns false.
     */
    public BaseEventListener(String type) {
        this(type, EventListenerOptions.ASYNCHRONOUS);
    }

    public BaseEventListener(String type, EnumSet<EventListenerOptions> options) {
        this.type = type;
        this.options = options;
    }

    public String getType() {
        return type;
    }

    public String toString() {
        return "Event type: " + type;
    }

    public abstract void handleEvent(E event);

    public boolean isAsynchronous() {
        return (options.contains(EventListenerOptions.ASYNCHRON));
    }

    public boolean isPreventDefault() {
        return (options.contains(EventListenerOptions.PREVENT_DEFAULT));
    }
}
