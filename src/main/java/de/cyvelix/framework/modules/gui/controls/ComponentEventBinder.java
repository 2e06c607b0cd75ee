/*
 * Fans events from several controls into one shared listener. bindComponent gives each control a
 * forwarding listener for the given event name and remembers it per control. setEnabled switches
 * all bound controls through reflection.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ComponentEventBinder {

    protected BaseEventListener eventHandler;

    protected Map<AbstractGuiControl, BaseEventListener> componentHandlers = new HashMap<AbstractGuiControl, BaseEventListener>();

    protected boolean enabled = true;

    protected boolean dirty = false;

    public ComponentEventBinder(BaseEventListener eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * A control that is already bound is skipped even for another event name, so each control
     * keeps one forwarding listener.
     */
    public void bindComponent(AbstractGuiControl component, String eventName) {
        if (componentHandlers.containsKey(component)) {
            return;
        }
        BaseEventListener eventListener = new BaseEventListener(eventName) {
            @Override
            public void handleEvent(ControlEvent e) {
                ComponentEventBinder.this.eventHandler.handleEvent(e);
            }
        };

        componentHandlers.put(component, eventListener);
        component.addEventListener(eventListener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (AbstractGuiControl comp : componentHandlers.keySet()) {
            try {
                // getMethod finds only public methods. A control without a public
                // setEnabled(boolean) makes it throw; the exception is printed and the loop
                // continues.
                Method setEnabled = comp.getClass().getMethod("setEnabled", boolean.class);
                if (setEnabled != null) {
                    setEnabled.invoke(comp, enabled);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
